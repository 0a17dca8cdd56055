/*
 * Immutable row of the UnstructuredData table. AnalyzedResourceDaoImpl builds it when reading and
 * reads its getters when inserting, and createSerializedData turns it into a serialization item.
 * typeId picks which kind of item is built. For a URI item, type, size and uploadAsChunks are
 * passed along with the parsed data; a text item carries only data.
 */
package com.ralrorel.mobile.storage.entity;

import android.net.Uri;

import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.serialization.SizedItem;
import com.ralrorel.mobile.serialization.TextItem;
import com.ralrorel.mobile.serialization.UriItem;

public final class UnstructuredData {

    private final long id;

    /**
     * Id of the owning AnalyzedResource row; getUnstructuredData finds these rows by matching this
     * value.
     */
    private final long parentId;
    private final int typeId;
    private final String data;
    private final ItemKind type;
    private final long size;
    private final boolean uploadAsChunks;

    public UnstructuredData(long id, long parentId, int typeId, final String data,
                            final ItemKind type, long size, boolean uploadAsChunks) {
        this.id = id;
        this.parentId = parentId;
        this.typeId = typeId;
        this.data = data;
        this.type = type;
        this.size = size;
        this.uploadAsChunks = uploadAsChunks;
    }

    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public long getSize() {
        return size;
    }

    public ItemKind getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isUploadAsChunks() {
        return uploadAsChunks;
    }

    /**
     * Builds a new item on each call. Any typeId other than 1 or 2 throws AssertionError, so only
     * rows stored with those ids can be converted.
     */
    public SizedItem createSerializedData() {
        final SizedItem serializedData;
        // typeId 1: data holds a URI, typeId 2: data holds plain text
        switch (typeId) {
            case 1:
                // A URI item needs an ItemKind, so a null type throws NullPointerException here,
                // before Uri.parse runs.
                if (type == null) {
                    throw new NullPointerException();
                }
                serializedData = new UriItem(type, Uri.parse(data), size, uploadAsChunks);
                break;
            case 2:
                serializedData = new TextItem(data);
                break;
            default:
                throw new AssertionError("Unknown type id " + typeId);
        }
        return serializedData;
    }
}
