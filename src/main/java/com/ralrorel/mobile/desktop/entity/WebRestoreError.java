package com.ralrorel.mobile.desktop.entity;

/**
 * The body of an error answer of the desktop web-restore API; codes 6 and 7 mean a wrong or missing archive
 * password, and fields.resourceId names the archive.
 */
public final class WebRestoreError {
    private int code;
    private Fields fields;

    public final int getCode() {
        return this.code;
    }

    public final Fields getFields() {
        return this.fields;
    }

    public static final class Fields {
        private String resourceId;

        public final String getResourceId() {
            return this.resourceId;
        }
    }
}
