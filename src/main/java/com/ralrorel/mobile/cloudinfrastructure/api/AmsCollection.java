/*
 * Holds the AmsResource list that CloudResourceApi.getResources returns; the constructor throws on
 * a null list, so an instance built through it never returns null from getData.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Collection of {@link AmsResource}.
 */
@Keep
public final class AmsCollection {

    private final List<AmsResource> data;

    public AmsCollection(List<AmsResource> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    public final List<AmsResource> getData() {
        return data;
    }
}
