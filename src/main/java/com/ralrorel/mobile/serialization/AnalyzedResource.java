/*
 * Abstract base for analysis results, pairing an element value of type T with its ResourceType.
 * AddedResource and DeletedResource pass both up through the marker constructor and extend
 * toString.
 */
package com.ralrorel.mobile.serialization;

import com.ralrorel.mobile.analysis.ResourceType;

public abstract class AnalyzedResource<T> {

    private final T value;
    private final ResourceType type;

    public final T getValue() {
        return value;
    }

    // the uploader and sync code read the resource's id under this name
    public final T getId() {
        return value;
    }

    public final ResourceType getType() {
        return type;
    }

    private AnalyzedResource(T value, ResourceType type) {
        this.value = value;
        this.type = type;
    }

    public /* synthetic */ AnalyzedResource(Object value, ResourceType type, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // This is the only constructor subclasses can reach, because the two-argument one is
        // private.
        this((T) value, type);
    }

    @Override
    public String toString() {
        // A null type makes this fail, while a null value is printed as "null" by string
        // concatenation.
        return "Analyzed " + this.type.name() + " resource " + this.value;
    }
}
