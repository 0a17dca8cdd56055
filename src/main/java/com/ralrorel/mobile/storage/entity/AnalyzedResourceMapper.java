/*
 * Converts analysis results into storage rows. toResourceEntity turns an added or deleted resource
 * into a ResourceChangeEntity for a destination item. toItems expands an added resource's
 * unstructured data into UnstructuredData rows tied to a parent id, passing each element to
 * toItem, which branches again on UriItem versus TextItem. Every branch point checks the concrete
 * subtype and throws NoWhenBranchMatchedException for any other one, and every row is built with
 * id 0.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.AnalyzedResource;
import com.ralrorel.mobile.serialization.DeletedResource;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.serialization.SizedItem;
import com.ralrorel.mobile.serialization.TextItem;
import com.ralrorel.mobile.serialization.UriItem;
import com.ralrorel.mobile.storage.PathUtils;
import com.ralrorel.mobile.sync.ChangeType;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyzedResourceMapper {

    /**
     * An added resource keeps its escaped parent path in itemId, its hash, and its resource data
     * as location. A deleted one keeps only its server item id. In both cases the value becomes
     * resourceId through String.valueOf, so a null value is stored as the text "null".
     */
    public static final ResourceChangeEntity toResourceEntity(String destinationItemId, AnalyzedResource<?> analyzedResource) {
        ResourceChangeEntity backedUpResourceEntity;
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(analyzedResource, "analyzedResource");
        if (analyzedResource instanceof AddedResource) {
            AddedResource addedResource = (AddedResource) analyzedResource;
            // Mask 512 (0x200) only lets synced fall back to false. Every other argument is passed
            // as given, with serverItemId null.
            backedUpResourceEntity = new ResourceChangeEntity(0, destinationItemId, String.valueOf(analyzedResource.getValue()), analyzedResource.getType(), ChangeType.ADDED_OR_CHANGED, PathUtils.escape(addedResource.getParentPath()), null, Long.valueOf(addedResource.getHash()), addedResource.getResourceData(), false, 512, null);
        } else if (analyzedResource instanceof DeletedResource) {
            // Mask 896 is 0x200 | 0x100 | 0x80, so synced, location and hash fall back to false,
            // null and null. That leaves serverItemId as the only optional value set.
            backedUpResourceEntity = new ResourceChangeEntity(0, destinationItemId, String.valueOf(analyzedResource.getValue()), analyzedResource.getType(), ChangeType.DELETED, null, ((DeletedResource) analyzedResource).getServerItemId(), null, null, false, 896, null)    ;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        return backedUpResourceEntity;
    }

    /**
     * A deletion carries no data, so it yields an empty list. An addition yields one row per
     * unstructured element in source order, each pointing at parentId.
     */
    public static final List<UnstructuredData> toItems(AnalyzedResource<?> analyzedResource, long parentId) {
        Intrinsics.checkParameterIsNotNull(analyzedResource, "analyzedResource");
        if (analyzedResource instanceof DeletedResource) {
            return CollectionsKt.emptyList();
        } else if (analyzedResource instanceof AddedResource) {
            Iterable unstructuredData = ((AddedResource) analyzedResource).getUnstructuredData();
            // The list is presized to the element count when the source is a Collection, and to 10
            // otherwise.
            ArrayList collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(unstructuredData, 10));

            for (Object anUnstructuredData : unstructuredData) {
                // Each element is cast to SizedItem, so an element of another type ends the
                // mapping with a ClassCastException.
                collection.add(AnalyzedResourceMapper.toItem((SizedItem)anUnstructuredData, parentId));
            }

            return (List<UnstructuredData>) collection;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * URI items become data type 1 and keep their kind and flag. Text items become data type 2
     * with no kind and flag false. Both carry the item's size and id 0.
     */
    private static final UnstructuredData toItem(SizedItem data, long parentId) {
        UnstructuredData unstructuredData;
        if (data instanceof UriItem) {
            String uriString = ((UriItem)data).getUri().toString();
            Intrinsics.checkExpressionValueIsNotNull(uriString, "data.uri.toString()");
            int dataType = 1;
            ItemKind itemKind = ((UriItem)data).getType();
            unstructuredData = new UnstructuredData(0, parentId, dataType, uriString, itemKind, data.getSize(), ((UriItem)data).isFlag());
        } else if (data instanceof TextItem) {
            unstructuredData = new UnstructuredData(0, parentId, 2, ((TextItem)data).getText(), null, data.getSize(), false);
        } else {
            throw new NoWhenBranchMatchedException();
        }

        return unstructuredData;
    }
}
