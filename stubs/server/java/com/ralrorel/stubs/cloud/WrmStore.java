package com.ralrorel.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the backup storage of the cloud service (the "WRM" that wrm/backup/api/BackupApi and
 * browsing/net/BrowsingService talk to), kept in memory: archives, their backups, the device registered in each
 * backup, and under it the collections the app fills and browses (calendars, contacts, messages, media), with the
 * uploaded contents of their attachments. Every answer is built from what was stored. The desktop-agent stand-in
 * reuses it as the storage of a paired computer.
 *
 * <p>Layout, as the app's callers follow it: archives hold backups; a backup holds the device and the device's
 * collections; each item of a collection holds the collections and attachments of its kind (see {@link #COLLECTIONS}
 * and {@link #ATTACHMENTS}: the link names the app reads).
 */
public final class WrmStore {
    /** The collections each kind of entry holds: collection name -> kind of its items. */
    static final Map<String, Map<String, String>> COLLECTIONS = Map.ofEntries(
            Map.entry("root", Map.of("archives", "archive")),
            Map.entry("archive", Map.of("backups", "backup")),
            Map.entry("backup", Map.of("calendars", "calendarAccount", "contacts", "contactAccount",
                    "messages", "messageAccount", "photos", "mediaRoot", "videos", "mediaRoot")),
            Map.entry("calendarAccount", Map.of("calendars", "calendar")),
            Map.entry("calendar", Map.of("events", "event")),
            Map.entry("contactAccount", Map.of("contacts", "contact", "groups", "group")),
            Map.entry("messageAccount", Map.of("threads", "thread")),
            Map.entry("thread", Map.of("messages", "message")),
            Map.entry("mediaRoot", Map.of("assets", "asset", "children", "folder")),
            Map.entry("folder", Map.of("children", "folder")),
            Map.entry("asset", Map.of("chunks", "chunk")));

    /** The attachments (uploaded contents) each kind of item holds. */
    static final Map<String, List<String>> ATTACHMENTS = Map.of(
            "contact", List.of("image", "vcard"),
            "asset", List.of("content", "thumbnail"),
            "message", List.of("attachment"),
            "chunk", List.of("body"));

    /** One stored entry: the JSON fields the app sent, its collections and the bodies of its attachments. */
    public static final class Entry {
        final String kind;
        JsonObject fields = new JsonObject();
        boolean deleted;
        boolean complete;
        final Map<String, LinkedHashMap<String, Entry>> collections = new LinkedHashMap<>();
        final Map<String, byte[]> bodies = new HashMap<>();
        /** Backups: the device registered in it. */
        JsonObject device;
        /** Archives: the encryption password, null when not encrypted. */
        String password;
        /** Backups: creation and commit times. */
        String creationTime;
        String commitTime;

        Entry(String kind) {
            this.kind = kind;
        }

        /** Archives: the encryption password kept (null when not encrypted), as the service itself holds it. */
        public String password() {
            return password;
        }

        String id() {
            JsonElement id = fields.get("id");
            return id == null || id.isJsonNull() ? "" : id.getAsString();
        }

        public LinkedHashMap<String, Entry> collection(String name) {
            return collections.computeIfAbsent(name, n -> new LinkedHashMap<>());
        }

        Entry copy() {
            Entry copy = new Entry(kind);
            copy.fields = fields.deepCopy();
            copy.deleted = deleted;
            copy.complete = complete;
            copy.bodies.putAll(bodies);
            copy.device = device == null ? null : device.deepCopy();
            copy.password = password;
            copy.creationTime = creationTime;
            copy.commitTime = commitTime;
            collections.forEach((name, items) -> {
                LinkedHashMap<String, Entry> copied = copy.collection(name);
                items.forEach((segment, item) -> copied.put(segment, item.copy()));
            });
            return copy;
        }

        /** Bytes of all uploaded contents under this entry. */
        long size() {
            long size = 0;
            for (byte[] body : bodies.values()) {
                size += body.length;
            }
            for (Map<String, Entry> items : collections.values()) {
                for (Entry item : items.values()) {
                    size += item.size();
                }
            }
            return size;
        }
    }

    private final Entry root = new Entry("root");
    private final AtomicLong segments = new AtomicLong();

    public Entry root() {
        return root;
    }

    /** A fresh URL segment for a new entry (ids the app sends may hold any character). */
    String newSegment(String prefix) {
        return prefix + segments.incrementAndGet();
    }

    public synchronized Map<String, Entry> archives() {
        return root.collection("archives");
    }

    /** Creates an archive from the fields of a MobileArchiveEntity; the password is kept apart, never returned. */
    public synchronized Entry createArchive(JsonObject archive) {
        Entry entry = new Entry("archive");
        entry.fields = archive.deepCopy();
        JsonObject encryption = archive.has("encryption") && archive.get("encryption").isJsonObject()
                ? archive.getAsJsonObject("encryption") : null;
        if (encryption != null && encryption.has("password") && !encryption.get("password").isJsonNull()) {
            entry.password = encryption.get("password").getAsString();
        }
        entry.fields.remove("encryption");
        // a phone's archive is named by its device id, which the app also uses as the archive's id (delete, find)
        String id = archive.has("name") && !archive.get("name").isJsonNull() ? archive.get("name").getAsString() : UUID.randomUUID().toString();
        entry.fields.addProperty("id", id);
        archives().put(id, entry);
        return entry;
    }

    /**
     * Creates a backup in an archive (a CreateBackupRequestEntity: inherit, type). An incremental backup that
     * inherits starts with the contents of the archive's latest backup.
     */
    public synchronized Entry createBackup(Entry archive, JsonObject request) {
        Entry latest = latestBackup(archive);
        boolean inherit = request.has("inherit") && request.get("inherit").getAsInt() == 1
                && !(request.has("type") && "FULL".equals(request.get("type").getAsString()));
        Entry backup = inherit && latest != null ? latest.copy() : new Entry("backup");
        backup.fields = request.deepCopy();
        backup.complete = false;
        backup.commitTime = null;
        // creation times are distinct and rising, to the millisecond the app reads
        Instant now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS);
        if (latest != null && !now.isAfter(Instant.parse(latest.creationTime))) {
            now = Instant.parse(latest.creationTime).plusMillis(1);
        }
        backup.creationTime = now.toString();
        // backup ids are numbers: the app reads them as its slice ids (Long)
        String segment = newSegment("");
        backup.fields.addProperty("id", segment);
        archive.collection("backups").put(segment, backup);
        return backup;
    }

    /** The newest backup of an archive, or null. */
    public synchronized Entry latestBackup(Entry archive) {
        Entry latest = null;
        for (Entry backup : archive.collection("backups").values()) {
            latest = backup;
        }
        return latest;
    }

    /** Adds or updates (by the "id" the app sends) an item of a collection; a re-sent deleted item is back. */
    public synchronized Entry upsert(Entry parent, String collection, String itemKind, JsonObject fields) {
        LinkedHashMap<String, Entry> items = parent.collection(collection);
        String id = fields.has("id") && !fields.get("id").isJsonNull() ? fields.get("id").getAsString() : null;
        if (id != null) {
            for (Entry item : items.values()) {
                if (id.equals(item.id())) {
                    item.fields = fields.deepCopy();
                    item.deleted = false;
                    return item;
                }
            }
        }
        Entry item = new Entry(itemKind);
        item.fields = fields.deepCopy();
        String segment = newSegment("i");
        if (id == null) {
            item.fields.addProperty("id", segment);
        }
        items.put(segment, item);
        return item;
    }

    /** Applies an action ("delete", "complete", ...) to the items of a collection with the given ids. */
    public synchronized void act(Entry parent, String collection, String action, JsonArray ids) {
        List<String> wanted = new ArrayList<>();
        for (JsonElement id : ids) {
            wanted.add(id.isJsonObject() ? id.getAsJsonObject().get("id").getAsString() : id.getAsString());
        }
        for (Entry item : parent.collection(collection).values()) {
            if (wanted.contains(item.id())) {
                act(item, action);
            }
        }
    }

    /** Applies an action to one entry: "delete" marks it deleted, "complete"/"commit" marks it complete. */
    public synchronized void act(Entry item, String action) {
        switch (action) {
            case "delete":
                item.deleted = true;
                break;
            case "undelete":
            case "restore":
                item.deleted = false;
                break;
            default:
                item.complete = true;
                if (item.kind.equals("backup")) {
                    item.commitTime = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
                }
                break;
        }
    }

    /** The content of an attachment; an asset's content uploaded in chunks is their bodies in offset order. */
    public synchronized byte[] body(Entry item, String attachment) {
        byte[] body = item.bodies.get(attachment);
        if (body != null || !attachment.equals("content")) {
            return body;
        }
        TreeMap<Long, byte[]> chunks = new TreeMap<>();
        for (Entry chunk : item.collection("chunks").values()) {
            byte[] chunkBody = chunk.bodies.get("body");
            if (chunkBody != null) {
                chunks.put(chunk.fields.has("offset") ? chunk.fields.get("offset").getAsLong() : 0L, chunkBody);
            }
        }
        if (chunks.isEmpty()) {
            return null;
        }
        java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
        chunks.values().forEach(joined::writeBytes);
        return joined.toByteArray();
    }

    public synchronized void putBody(Entry item, String attachment, byte[] body) {
        item.bodies.put(attachment, body);
    }

    /** Bytes of all uploaded contents (the account's usage). */
    public synchronized long usedBytes() {
        return root.size();
    }
}
