/*
 * Abstract base whose only public constructor takes a marker and delegates to the private one.
 */
package com.ralrorel.mobile.util;

public abstract class Outcome<T> {
    private Outcome() {
    }

    public Outcome(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
