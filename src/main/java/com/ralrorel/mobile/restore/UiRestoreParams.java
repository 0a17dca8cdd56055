package com.ralrorel.mobile.restore;

public final class UiRestoreParams {
    private final boolean skipExisting;
    private final boolean skipDeleted;

    public UiRestoreParams(boolean skipExisting, boolean skipDeleted) {
        this.skipExisting = skipExisting;
        this.skipDeleted = skipDeleted;
    }

    public final boolean getSkipExisting() {
        return this.skipExisting;
    }

    public final boolean getSkipDeleted() {
        return this.skipDeleted;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof UiRestoreParams && this.skipExisting == ((UiRestoreParams) obj).skipExisting && this.skipDeleted == ((UiRestoreParams) obj).skipDeleted;
        }
        return true;
    }

    public int hashCode() {
        boolean skipExisting = this.skipExisting;
        int hash = skipExisting ? 1 : 0;
        if (skipExisting) {
            hash = 1;
        }

        hash *= 31;
        boolean skipDeleted = this.skipDeleted;
        int pattern = skipDeleted ? 1 : 0;
        if (skipDeleted) {
            pattern = 1;
        }

        return hash + pattern;
    }

    public String toString() {
        return "UiRestoreParams(skipExisting=" + this.skipExisting + ", skipDeleted=" + this.skipDeleted + ")";
    }
}
