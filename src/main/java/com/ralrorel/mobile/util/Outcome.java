package com.ralrorel.mobile.util;

public abstract class Outcome<T> {
    private Outcome() {
    }

    public Outcome(kotlin.y.d.g_2 marker) {
        this();
    }
}
