/*
 * An immutable description of a backup destination: id, type, origin and optional metadata.
 * Equality, hashing and the text form use all four fields, and the metadata is compared through
 * its own equals.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.network.task.ParamsHolder;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationEntity {
    private final String id;

    private final DestinationType type;

    private final String origin;

    /**
     * May be null, unlike the other three fields, which the constructor checks.
     */
    private final ParamsHolder meta;

    public DestinationEntity(String id, DestinationType type, String origin, ParamsHolder meta) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(origin, "origin");
        this.id = id;
        this.type = type;
        this.origin = origin;
        this.meta = meta;
    }

    public final String getId() {
        return this.id;
    }

    public final ParamsHolder getMeta() {
        return this.meta;
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final DestinationType getType() {
        return this.type;
    }

    /**
     * Every field is compared with null-aware equality, so two destinations with equal ids but
     * different metadata are not equal.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof DestinationEntity) {
                DestinationEntity that = (DestinationEntity)other;
                if(Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this.origin, that.origin) && Intrinsics.areEqual(this.meta, that.meta)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines id, type, origin and meta with multiplier 31 in that order. A null meta adds 0,
     * which leaves ((h(id)*31 + h(type))*31 + h(origin))*31.
     */
    @Override
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        DestinationType type = this.type;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String origin = this.origin;
        result = (result + (origin != null ? origin.hashCode() : 0)) * 31;
        ParamsHolder meta = this.meta;
        return result + (meta != null ? meta.hashCode() : 0);
    }

    public String toString() {
        return "DestinationEntity(id=" + this.id + ", type=" + this.type + ", origin=" + this.origin + ", meta=" + this.meta + ")";
    }

}
