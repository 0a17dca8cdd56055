/*
 * Holds two parameter maps under an id. Both maps can be replaced through setters, but equality,
 * hashing and the text form depend on the id alone.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.network.task.ParamsHolder;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MapsEntity {
    private String id;

    private ParamsHolder firstMap;

    private ParamsHolder secondMap;

    /**
     * Each map starts as a ParamsHolder around its own new empty LinkedHashMap, so a fresh entity
     * has non-null maps that start with no shared storage.
     */
    public MapsEntity(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.firstMap = new ParamsHolder(new LinkedHashMap<>());
        this.secondMap = new ParamsHolder(new LinkedHashMap<>());
    }

    public final ParamsHolder getFirstMap() {
        return this.firstMap;
    }

    public final String getId() {
        return this.id;
    }

    public final ParamsHolder getSecondMap() {
        return this.secondMap;
    }

    /**
     * Null is rejected here, which keeps getFirstMap and getSecondMap non-null for the object's
     * whole life.
     */
    public final void setFirstMap(ParamsHolder firstMap) {
        Intrinsics.checkParameterIsNotNull(firstMap, "<set-?>");
        this.firstMap = firstMap;
    }

    public final void setSecondMap(ParamsHolder secondMap) {
        Intrinsics.checkParameterIsNotNull(secondMap, "<set-?>");
        this.secondMap = secondMap;
    }

    /**
     * Only the ids are compared, so map contents never affect equality.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof MapsEntity) {
                MapsEntity that = (MapsEntity)other;
                if(Intrinsics.areEqual(this.id, that.id)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this.id;
        return id != null ? id.hashCode() : 0;
    }

    public String toString() {
        return "MapsEntity(id=" + this.id + ")";
    }

}
