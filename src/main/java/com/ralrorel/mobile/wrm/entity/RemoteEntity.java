package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.ralrorel.mobile.wrm.backup.WrmBackupException;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base of the remote entities: holds the id, the link and the named links of an object.
 */
@Keep
public class RemoteEntity {
    @SentinelField
    private final String id;
    /**
     * This sentinel equals the default link set by the mask constructor below.
     */
    @SentinelField(sentinelValue = "<missing>")
    private final String link;
    private final Map<String, String> links;

    /**
     * Returns the link with the given name from {@link #links}
     *
     * @param name is link name
     * @return link with that name
     */
    public final String get(String name) {
        // The catch passes WrmBackupException on unchanged without a throws clause.
        try {
            Intrinsics.checkNotNullParameter(name, "name");
            String link = this.links.get(name);
            if (link != null)
                return link;
            // The message lists the whole links map.
            throw new WrmBackupException("Can't find link: '" + name + "' in :" + this.links, null, 2, null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns object ID
     *
     * @return ID
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Returns the link of this object as a string
     *
     * @return link in string
     */
    public final String getLink() {
        return this.link;
    }

    /**
     * The stored map is returned itself. Changes made through it show in get and resolveLinks.
     */
    public final Map<String, String> getLinks() {
        return this.links;
    }

    public final Map<String, URI> resolveLinks(URI parentUrl) {
        Intrinsics.checkNotNullParameter(parentUrl, "parentUrl");
        Map<String, String> links = this.links;
        Map<String, URI> resolved = new LinkedHashMap<>(MapsKt.mapCapacity(links.size()));
        for (Map.Entry<String, String> entry : links.entrySet()) {
            resolved.put(entry.getKey(), parentUrl.resolve(entry.getValue()).normalize());
        }
        return resolved;
    }

    /**
     * The map is kept as given, without a copy.
     */
    public RemoteEntity(String id, String link, Map<String, String> links) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(links, "links");
        this.id = id;
        this.link = link;
        this.links = links;
    }

    // Default-arguments constructor: set bits of mask select the default values
    public RemoteEntity(String id, String link, Map links, int mask, DefaultConstructorMarker marker) {
        // Bit 2 gives link "<missing>" and bit 4 an empty map. The id has no default and is always
        // taken from the argument.
        this(id, (mask & 2) != 0 ? "<missing>" : link, (mask & 4) != 0 ? MapsKt.emptyMap() : links);
    }

    public RemoteEntity() {
        // The result has id "", link "<missing>" and no links.
        this("", (String) null, (Map) null, 6, (DefaultConstructorMarker) null);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
