/*
 * Models the storage contents: required root links, an optional server version, and a list of API
 * versions, each holding named href links. Every field is final and set only through constructors.
 * The mask constructors fill in defaults for missing optional parts. The nested constructors
 * reject null for the fields they check and accept it for the version values.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.RequiredField;
import com.ralrorel.mobile.converter.SentinelField;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Storage contents: root links, server version and API versions.
 */
@Keep
public final class StorageContentsEntity {
    /**
     * Must be non-null; the constructor checks it before storing it.
     */
    @RequiredField
    private final RootLinksEntity links;
    /**
     * May be null; the mask constructor stores null when bit 2 is set.
     */
    private final WrmVersionEntity version;
    private final List<ApiVersionEntity> versions;

    public final RootLinksEntity getLinks() {
        return this.links;
    }

    public final WrmVersionEntity getVersion() {
        return this.version;
    }

    /**
     * Returns an empty list by default, never null.
     */
    public final List<ApiVersionEntity> getVersions() {
        return this.versions;
    }

    public StorageContentsEntity(RootLinksEntity links, WrmVersionEntity version, List<ApiVersionEntity> versions) {
        Intrinsics.checkNotNullParameter(links, "links");
        Intrinsics.checkNotNullParameter(versions, "versions");
        this.links = links;
        this.version = version;
        this.versions = versions;
    }

    // Default-arguments constructor: set bits of mask select the default values
    public StorageContentsEntity(RootLinksEntity links, WrmVersionEntity version, List versions, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is not tested, so links always comes from the argument. Example: mask 6 keeps
        // links, sets version to null and versions to an empty list.
        this(links, (mask & 2) != 0 ? (WrmVersionEntity) null : version, (mask & 4) != 0 ? CollectionsKt.emptyList() : versions);
    }

    /**
     * Root links of the storage.
     */
    @Keep
    public static final class RootLinksEntity {
        /**
         * Never null once built, because the constructor checks it.
         */
        @SentinelField
        private final String archives;

        public final String getArchives() {
            return this.archives;
        }

        public RootLinksEntity(String archives) {
            Intrinsics.checkNotNullParameter(archives, "archives");
            this.archives = archives;
        }
    }

    @Keep
    public static final class WrmVersionEntity {
        private final String server;

        public final String getServer() {
            return this.server;
        }

        /**
         * The server value may be null; no check is made.
         */
        public WrmVersionEntity(String server) {
            this.server = server;
        }

        // Default-arguments constructor: set bits of mask select the default values
        public WrmVersionEntity(String server, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? (String) null : server);
        }

        public WrmVersionEntity() {
            this((String) null, 1, (DefaultConstructorMarker) null);
        }
    }

    /**
     * API version with its links
     */
    @Keep
    public static final class ApiVersionEntity {
        /**
         * Typed as Integer, so the constructor accepts null here despite the RequiredField
         * annotation.
         */
        @RequiredField
        private final Integer version;
        private final List<LinkEntity> links;

        public final List<LinkEntity> getLinks() {
            return this.links;
        }

        public final Integer getVersion() {
            return this.version;
        }

        public ApiVersionEntity(Integer version, List<LinkEntity> links) {
            Intrinsics.checkNotNullParameter(links, "links");
            this.version = version;
            this.links = links;
        }

        // Default-arguments constructor: set bits of mask select the default values
        public ApiVersionEntity(Integer version, List links, int mask, DefaultConstructorMarker marker) {
            // Mask 3 replaces both arguments with a null version and an empty links list; the
            // no-arg constructor uses this.
            this((mask & 1) != 0 ? (Integer) null : version, (mask & 2) != 0 ? CollectionsKt.emptyList() : links);
        }

        public ApiVersionEntity() {
            this((Integer) null, (List) null, 3, (DefaultConstructorMarker) null);
        }
    }

    /**
     * Named link: href and name
     */
    @Keep
    public static final class LinkEntity {
        @SentinelField
        private final String href;
        @SentinelField
        private final String name;

        public final String getHref() {
            return this.href;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Both href and name must be non-null.
         */
        public LinkEntity(String href, String name) {
            Intrinsics.checkNotNullParameter(href, "href");
            Intrinsics.checkNotNullParameter(name, "name");
            this.href = href;
            this.name = name;
        }
    }
}
