package com.ralrorel.mobile.serialization;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.Iterator;
import java.util.List;

import kotlin.y.d.q;
import kotlin.y.d.v;

/**
 * Analyzed resource that was added. It holds a hash, its parent path, the resource data
 * (plain string) and a list of unstructured items (e.g. [UriItem]).
 */
public final class AddedResource<T> extends AnalyzedResource<T> {

    private final List<String> parentPath;
    private final long hash;
    private final String resourceData;
    private final List<SizedItem> unstructuredData;

    public final long getHash() {
        return hash;
    }

    public final List<String> getParentPath() {
        return parentPath;
    }

    public final String getResourceData() {
        return resourceData;
    }

    public final List<SizedItem> getUnstructuredData() {
        return unstructuredData;
    }

    private final kotlin.f_2 dataSize$delegate = kotlin.g_2.a(new DataSizeCalculator());

    public AddedResource(
            T element,
            ResourceType type,
            List<String> parentPath,
            long hash,
            String resourceData,
            List<? extends SizedItem> unstructuredData) {
        super(element, type, null);
        kotlin.y.d.k_2.f(type, "type");
        kotlin.y.d.k_2.f(parentPath, "parentPath");
        kotlin.y.d.k_2.f(resourceData, "resourceData");
        kotlin.y.d.k_2.f(unstructuredData, "unstructuredData");

        this.parentPath = parentPath;
        this.hash = hash;
        this.resourceData = resourceData;
        this.unstructuredData = (List<SizedItem>) unstructuredData;
    }

    public /* synthetic */ AddedResource(
            Object element,
            ResourceType type,
            List parentPath,
            long hash,
            String resourceData,
            List unstructuredData,
            int mask,
            kotlin.y.d.g_2 marker
    ) {
        this((T) element, type, parentPath, hash, resourceData, (mask & 32) != 0 ? kotlin.s.l.e() : unstructuredData);
    }

    /**
     * The size of the resource data plus the sizes of all unstructured items
     */
    public final long getDataSize() {
        kotlin.f_2 delegate = this.dataSize$delegate;
        kotlin.d0.g_2 property = $$delegatedProperties[0];
        return ((Number) delegate.getValue()).longValue();
    }

    @Override
    public String toString() {
        return super.toString() + " (added, hash: " + this.hash + ")";
    }


    static final /* synthetic */ kotlin.d0.g_2[] $$delegatedProperties;

    static {
        kotlin.d0.g_2[] properties = new kotlin.d0.g_2[1];
        q property = new q(v.b(AddedResource.class), "dataSize", "getDataSize()J");
        v.f(property);
        properties[0] = property;
        $$delegatedProperties = properties;
    }

    private final class DataSizeCalculator extends kotlin.y.d.l implements kotlin.y.c.a<Long> {

        DataSizeCalculator() {
            super(0);
        }

        public final long computeSize() {
            long length = AddedResource.this.getResourceData().length();
            Iterator<SizedItem> it = AddedResource.this.getUnstructuredData().iterator();
            long itemsSize = 0;
            while (it.hasNext()) {
                itemsSize += it.next().getSize();
            }
            return length + itemsSize;
        }

        @Override
        public Long c() {
            return Long.valueOf(computeSize());
        }
    }

}
