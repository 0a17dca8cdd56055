package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * "storage" part of {@code groups/self}: the id of the tenant's data storage
 */
@Keep
public final class Storage {

    @SerializedName("id")
    private Integer id;

    public final Integer getId() {
        return this.id;
    }
}
