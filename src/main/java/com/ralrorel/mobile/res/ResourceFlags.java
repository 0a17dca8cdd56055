package com.ralrorel.mobile.res;

public final class ResourceFlags {
    /**
     * Must equal the ID assigned in the packaged resources, so change it only by regenerating.
     */
    public static final int tablet =  2130968584;
    // aapt resource value: 0x7f040008
}
