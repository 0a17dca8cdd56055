/*
 * Base for the report entities: holds a committed flag, an id, its own link and a map of named
 * links. It offers lookup by name, an emptiness test, and resolution of every link against a
 * parent URL.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base of the report entities: committed flag, id, link and named links
 */
@Keep
public class ReportRemoteEntity {
    private final boolean committed;
    private final String id;
    private final String link;
    private final Map<String, String> links;

    /**
     * Returns the link with the given name
     *
     * @param name is link name
     * @return link with that name
     * @throws Exception when there is no such link
     */
    public final String get(String name) throws Exception {
        Intrinsics.checkNotNullParameter(name, "name");
        String link = this.links.get(name);
        if (link != null)
            return link;
        // This is a checked Exception, so callers such as getReports must declare or handle it.
        // The message lists the whole map.
        throw new Exception("Can't find link: '" + name + "' in :" + this.links);
    }

    public final boolean getCommitted() {
        return this.committed;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLink() {
        return this.link;
    }

    public final Map<String, String> getLinks() {
        return this.links;
    }

    public final boolean isEmpty() {
        boolean empty;
        // Empty means no own link and no named links; id and committed are ignored. Example: link
        // "" with links {"reports":"r/"} is not empty.
        if (this.link.length() == 0 && this.links.isEmpty()) {
            empty = true;
        } else {
            empty = false;
        }

        return empty;
    }

    public final Map<String, URI> resolveLinks(URI parentUrl) {
        Intrinsics.checkNotNullParameter(parentUrl, "parentUrl");
        Map<String, String> links = this.links;
        // LinkedHashMap keeps the original key order, and mapCapacity sizes it for links.size()
        // entries.
        Map<String, URI> resolved = new LinkedHashMap<>(MapsKt.mapCapacity(links.size()));
        for (Map.Entry<String, String> entry : links.entrySet()) {
            // Example: parent "/a/b/" and value "c/./d" give "/a/b/c/d" after resolving and
            // normalizing.
            resolved.put(entry.getKey(), parentUrl.resolve(entry.getValue()).normalize());
        }
        return resolved;
    }

    public ReportRemoteEntity(boolean committed, String id, String link, Map<String, String> links) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(links, "links");
        this.committed = committed;
        this.id = id;
        this.link = link;
        this.links = links;
    }

    // Default-arguments constructor: set bits of mask select the default values
    public ReportRemoteEntity(boolean committed, String id, String link, Map links, int mask, DefaultConstructorMarker marker) {
        // Bit 2 is never tested, so id always comes from the argument. Bits 1, 4 and 8 select the
        // defaults for committed, link and links.
        this((mask & 1) != 0 ? false : committed, id, (mask & 4) != 0 ? "" : link, (mask & 8) != 0 ? MapsKt.emptyMap() : links);
    }

    public ReportRemoteEntity() {
        // Mask 13 is 1+4+8: committed false, link "" and an empty links map, with "" passed
        // directly as the id.
        this(false, "", (String) null, (Map) null, 13, (DefaultConstructorMarker) null);
    }
}
