/*
 * Describes a deleted resource by its element, type and server item id, with no data. toString
 * appends "(deleted)" to the base description.
 */
package com.ralrorel.mobile.serialization;

import com.ralrorel.mobile.analysis.ResourceType;

/**
 * Удаленный ресурс (не имеет данных, только идентификатор).
 */
public final class DeletedResource<T> extends AnalyzedResource<T> {

    private final String serverItemId;

    public final String getServerItemId() {
        return serverItemId;
    }

    public DeletedResource(T element, ResourceType type, String serverItemId) {
        // The base stores element and type. After that, type and serverItemId are required to be
        // non-null, while element may be null.
        super(element, type, null);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serverItemId, "serverItemId");

        this.serverItemId = serverItemId;
    }

    @Override
    public String toString() {
        return super.toString() + " (deleted)";
    }
}
