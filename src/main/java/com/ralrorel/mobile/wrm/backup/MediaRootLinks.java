/*
 * Immutable pair of URIs, one for assets and one for child folders, with equality, hashing and a
 * string form all based on both links.
 */
package com.ralrorel.mobile.wrm.backup;

import kotlin.jvm.internal.Intrinsics;

import java.net.URI;

final class MediaRootLinks {
    private final URI assetsLink;
    private final URI foldersLink;

    public final URI getAssetsLink() {
        return this.assetsLink;
    }

    public final URI getFoldersLink() {
        return this.foldersLink;
    }

    public MediaRootLinks(URI assets, URI folders) {
        this.assetsLink = assets;
        this.foldersLink = folders;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true at once for the same instance; otherwise the result is true only when other
        // is a MediaRootLinks and both links match, with Intrinsics.areEqual counting two nulls as
        // equal.
        if (this != other) {
            if (other instanceof MediaRootLinks) {
                MediaRootLinks links = (MediaRootLinks)other;
                if (Intrinsics.areEqual(this.assetsLink, links.assetsLink) && Intrinsics.areEqual(this.foldersLink, links.foldersLink)) {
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
        URI link = this.assetsLink;
        // A null link hashes as 0; for example, a null assets link and a folders link hashing to 5
        // give 0*31+5 = 5.
        int result = (link != null ? link.hashCode() : 0) * 31;
        link = this.foldersLink;
        return result + (link != null ? link.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MediaRootLinks(assets=" + this.assetsLink + ", folders=" + this.foldersLink + ")";
    }
}
