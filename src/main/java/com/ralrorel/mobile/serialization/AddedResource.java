/*
 * Describes a resource found to be added during analysis. Alongside the element and type kept by
 * AnalyzedResource, it carries a parent path, a hash, string data and a list of sized items. The
 * total data size is worked out on first access by an inner calculator and reused after that.
 * toString adds the hash to the base description.
 */
package com.ralrorel.mobile.serialization;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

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

    /**
     * Kotlin's lazy uses synchronized mode by default, so the size is computed once, on the first
     * getDataSize call, and every later call shares that value.
     */
    private final kotlin.Lazy dataSize$delegate = kotlin.LazyKt.lazy(new DataSizeCalculator());

    public AddedResource(
            T element,
            ResourceType type,
            List<String> parentPath,
            long hash,
            String resourceData,
            List<? extends SizedItem> unstructuredData) {
        // The base class stores element and type. element has no null check and may be null, while
        // the remaining references are checked.
        super(element, type, null);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parentPath, "parentPath");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceData, "resourceData");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(unstructuredData, "unstructuredData");

        this.parentPath = parentPath;
        this.hash = hash;
        this.resourceData = resourceData;
        // The list is stored as given, not copied. Changes made later to the caller's list show up
        // here, but they affect the data size only if they happen before its first computation.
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
            kotlin.jvm.internal.DefaultConstructorMarker marker
    ) {
        // When bit 32 of mask is set, unstructuredData is replaced by an empty list, which makes
        // that argument optional. The other bits do not change anything.
        this((T) element, type, parentPath, hash, resourceData, (mask & 32) != 0 ? kotlin.collections.CollectionsKt.emptyList() : unstructuredData);
    }

    /**
     * The size of the resource data plus the sizes of all unstructured items
     */
    public final long getDataSize() {
        kotlin.Lazy delegate = this.dataSize$delegate;
        kotlin.reflect.KProperty property = $$delegatedProperties[0];
        // The calculator returns a boxed Long, which is unboxed here.
        return ((Number) delegate.getValue()).longValue();
    }

    @Override
    public String toString() {
        return super.toString() + " (added, hash: " + this.hash + ")";
    }


    /**
     * Holds one property reference, for the delegated dataSize, and it is filled in the static
     * block.
     */
    static final /* synthetic */ kotlin.reflect.KProperty[] $$delegatedProperties;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AddedResource.class), "dataSize", "getDataSize()J");
        Reflection.property1(property);
        properties[0] = property;
        $$delegatedProperties = properties;
    }

    private final class DataSizeCalculator extends kotlin.jvm.internal.Lambda<Long> implements kotlin.jvm.functions.Function0<Long> {

        DataSizeCalculator() {
            super(0);
        }

        public final long computeSize() {
            // The length counts UTF-16 chars, not bytes. For example, data "abc" with items of
            // size 10 and 20 gives 3 + 30 = 33, and with an empty item list the size is just the
            // string length.
            long length = AddedResource.this.getResourceData().length();
            Iterator<SizedItem> it = AddedResource.this.getUnstructuredData().iterator();
            long itemsSize = 0;
            while (it.hasNext()) {
                itemsSize += it.next().getSize();
            }
            return length + itemsSize;
        }

        @Override
        public Long invoke() {
            return Long.valueOf(computeSize());
        }
    }

}
