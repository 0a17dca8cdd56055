package com.ralrorel.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the HTTP side of the cloud backup storage ("WRM"): the calls of wrm/backup/api/BackupApi and
 * browsing/net/BrowsingService answered from a {@link WrmStore}, under one path prefix. The desktop-agent stand-in
 * reuses it for the paired computer.
 *
 * <p>Writes come as POST, PUT or PATCH (the app's minified verbs are uncertain, so all three are taken alike):
 * an object body adds or updates one entry, an array body many, {@code ?action=x} with a list of ids acts on
 * them. Links are absolute paths, so they resolve the same against any URL the app resolves them on.
 */
public final class WrmEndpoints {
    private static final int PAGE = 100;
    private static final Set<String> COMMIT_ACTIONS = Set.of("commit", "complete", "finish", "close");

    private final String prefix;
    private final WrmStore store;
    private final Predicate<HttpExchange> authorized;
    /** Archive id -> the bearer tokens (or "" without one) of the sessions opened with its password. */
    private final Map<String, Set<String>> unlocked = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * @param prefix     the path the storage answers under, ending with "/" (its content URL)
     * @param authorized whether a request may use the storage (else 401)
     */
    public WrmEndpoints(String prefix, WrmStore store, Predicate<HttpExchange> authorized) {
        this.prefix = prefix;
        this.store = store;
        this.authorized = authorized;
    }

    public String prefix() {
        return prefix;
    }

    public WrmStore store() {
        return store;
    }

    /** A located path: an entry and what of it is asked for (a collection, the device, the session, an attachment). */
    private static final class Target {
        final WrmStore.Entry entry;
        final String path;
        final String archiveId;
        final WrmStore.Entry archive;
        String collection;
        String attachment;
        boolean device;
        boolean session;

        Target(WrmStore.Entry entry, String path, String archiveId, WrmStore.Entry archive) {
            this.entry = entry;
            this.path = path;
            this.archiveId = archiveId;
            this.archive = archive;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authorized.test(exchange)) {
                throw Http.fail(401, "Not signed in");
            }
            String method = exchange.getRequestMethod();
            String rest = exchange.getRequestURI().getRawPath().substring(prefix.length());
            if (rest.isEmpty()) {
                Http.json(exchange, 200, contents());
            } else if (rest.equals("session")) {
                Http.empty(exchange, 204);
            } else if (rest.startsWith("v2/")) {
                serve(exchange, method, locate(rest.substring(3)));
            } else {
                throw Http.fail(404, "No such resource");
            }
        } catch (Http.Failure failure) {
            Http.send(exchange, failure.code, "application/json", failure.body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** What the storage's root says: its server, and the API version 2 with its root link and the archives under it. */
    private JsonObject contents() {
        JsonObject link = new JsonObject();
        link.addProperty("name", "root");
        link.addProperty("href", prefix + "v2/");
        JsonArray links = new JsonArray();
        links.add(link);
        JsonObject version2 = new JsonObject();
        version2.addProperty("version", 2);
        version2.add("links", links);
        JsonArray versions = new JsonArray();
        versions.add(version2);
        JsonObject server = new JsonObject();
        server.addProperty("server", "backup storage stand-in");
        JsonObject rootLinks = new JsonObject();
        rootLinks.addProperty("archives", "archives/");
        JsonObject contents = new JsonObject();
        contents.add("links", rootLinks);
        contents.add("version", server);
        contents.add("versions", versions);
        return contents;
    }

    private Target locate(String rest) {
        List<String> segments = new ArrayList<>();
        for (String segment : rest.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        synchronized (store) {
            WrmStore.Entry entry = store.root();
            String path = prefix + "v2/";
            String archiveId = null;
            WrmStore.Entry archive = null;
            for (int i = 0; i < segments.size(); i++) {
                String segment = segments.get(i);
                boolean last = i == segments.size() - 1;
                Map<String, String> collections = WrmStore.COLLECTIONS.getOrDefault(entry.kind, Map.of());
                if (collections.containsKey(segment)) {
                    if (last) {
                        Target target = new Target(entry, path, archiveId, archive);
                        target.collection = segment;
                        return target;
                    }
                    WrmStore.Entry item = entry.collection(segment).get(segments.get(i + 1));
                    if (item == null) {
                        throw Http.fail(404, "No such item: " + segments.get(i + 1));
                    }
                    path = path + segment + "/" + segments.get(i + 1) + "/";
                    entry = item;
                    if (item.kind.equals("archive")) {
                        archiveId = item.id();
                        archive = item;
                    }
                    i++;
                    continue;
                }
                if (entry.kind.equals("backup") && segment.equals("device") && !last) {
                    // the device's collections are kept on its backup and reached under the device's link
                    path = path + "device/";
                    continue;
                }
                Target target = new Target(entry, path, archiveId, archive);
                if (!last) {
                    throw Http.fail(404, "No such resource: " + rest);
                } else if (entry.kind.equals("backup") && segment.equals("device")) {
                    target.device = true;
                } else if (entry.kind.equals("archive") && segment.equals("session")) {
                    target.session = true;
                } else if (WrmStore.ATTACHMENTS.getOrDefault(entry.kind, List.of()).contains(segment)) {
                    target.attachment = segment;
                } else {
                    throw Http.fail(404, "No such resource: " + rest);
                }
                return target;
            }
            return new Target(entry, path, archiveId, archive);
        }
    }

    private void serve(HttpExchange exchange, String method, Target target) throws IOException {
        Map<String, String> query = Http.query(exchange);
        if (target.session) {
            session(exchange, method, target);
            return;
        }
        boolean archiveItself = target.entry.kind.equals("archive") && target.collection == null && target.attachment == null;
        if (target.archive != null && !archiveItself) {
            checkUnlocked(exchange, target);
        }
        byte[] body = Http.isWrite(method) ? Http.body(exchange) : new byte[0];
        synchronized (store) {
            if (target.attachment != null) {
                attachment(exchange, method, target, body);
            } else if (target.device) {
                device(exchange, method, target, body);
            } else if (target.collection != null) {
                collection(exchange, method, target, query, body);
            } else {
                entry(exchange, method, target, query, body);
            }
        }
    }

    // ---- sessions of encrypted archives

    private String sessionKey(HttpExchange exchange) {
        String token = Http.bearer(exchange);
        return token == null ? "" : token;
    }

    private void checkUnlocked(HttpExchange exchange, Target target) {
        if (target.archive.password != null
                && !unlocked.getOrDefault(target.archiveId, Set.of()).contains(sessionKey(exchange))) {
            throw new Http.Failure(403, "{\"archiveID\":\"" + target.archiveId + "\",\"message\":\"Archive password needed\"}");
        }
    }

    /**
     * The archive's session: opened with the archive password (403 with the archive id when wrong), closed by DELETE;
     * a password sent for an archive that has none becomes its encryption password.
     */
    private void session(HttpExchange exchange, String method, Target target) throws IOException {
        if (method.equals("DELETE")) {
            unlocked.getOrDefault(target.archiveId, new HashSet<>()).remove(sessionKey(exchange));
            Http.empty(exchange, 204);
            return;
        }
        if (!Http.isWrite(method)) {
            checkUnlocked(exchange, target);
            Http.empty(exchange, 204);
            return;
        }
        JsonElement request = Http.json(Http.body(exchange));
        String password = null;
        if (request != null && request.isJsonObject() && request.getAsJsonObject().has("encryption")) {
            JsonElement encryption = request.getAsJsonObject().get("encryption");
            if (encryption.isJsonObject() && encryption.getAsJsonObject().has("password")) {
                password = encryption.getAsJsonObject().get("password").getAsString();
            }
        }
        String expected = target.archive.password;
        if (expected != null && !expected.equals(password)) {
            throw new Http.Failure(403, "{\"archiveID\":\"" + target.archiveId + "\",\"message\":\"Wrong archive password\"}");
        }
        if (expected == null && password != null) {
            target.archive.password = password; // a password sent for an archive without one encrypts it with that password
        }
        unlocked.computeIfAbsent(target.archiveId, id -> Collections.synchronizedSet(new HashSet<>())).add(sessionKey(exchange));
        Http.empty(exchange, 204);
    }

    // ---- attachments (uploaded contents)

    private void attachment(HttpExchange exchange, String method, Target target, byte[] body) throws IOException {
        if (Http.isWrite(method)) {
            store.putBody(target.entry, target.attachment, body);
            Http.empty(exchange, 204);
        } else if (method.equals("GET")) {
            byte[] content = store.body(target.entry, target.attachment);
            if (content == null) {
                throw Http.fail(404, "Nothing uploaded at " + target.attachment);
            }
            Http.send(exchange, 200, "application/octet-stream", content);
        } else if (method.equals("DELETE")) {
            target.entry.bodies.remove(target.attachment);
            Http.empty(exchange, 204);
        } else {
            throw Http.fail(405, method);
        }
    }

    // ---- the device of a backup

    private void device(HttpExchange exchange, String method, Target target, byte[] body) throws IOException {
        WrmStore.Entry backup = target.entry;
        if (Http.isWrite(method)) {
            JsonElement device = Http.json(body);
            if (device == null || !device.isJsonObject()) {
                throw Http.fail(400, "A device object is needed");
            }
            backup.device = device.getAsJsonObject().deepCopy();
            Http.json(exchange, 200, deviceJson(backup, target.path));
        } else if (method.equals("GET")) {
            if (backup.device == null) {
                throw Http.fail(404, "No device registered in this backup");
            }
            Http.json(exchange, 200, deviceJson(backup, target.path));
        } else if (method.equals("DELETE")) {
            backup.device = null;
            Http.empty(exchange, 204);
        } else {
            throw Http.fail(405, method);
        }
    }

    private JsonObject deviceJson(WrmStore.Entry backup, String backupPath) {
        JsonObject device = backup.device == null ? new JsonObject() : backup.device.deepCopy();
        if (!device.has("id")) {
            device.addProperty("id", backup.id() + "-device");
        }
        device.addProperty("link", backupPath + "device/");
        JsonObject links = new JsonObject();
        links.addProperty("self", backupPath + "device/");
        for (String name : WrmStore.COLLECTIONS.get("backup").keySet()) {
            links.addProperty(name, backupPath + "device/" + name + "/");
        }
        device.add("links", links);
        return device;
    }

    // ---- collections

    private void collection(HttpExchange exchange, String method, Target target, Map<String, String> query, byte[] body)
            throws IOException {
        String itemKind = WrmStore.COLLECTIONS.get(target.entry.kind).get(target.collection);
        String collectionPath = target.path + target.collection + "/";
        if (method.equals("GET")) {
            Http.json(exchange, 200, page(target, itemKind, collectionPath, query));
            return;
        }
        if (!Http.isWrite(method)) {
            throw Http.fail(405, method);
        }
        JsonElement request = Http.json(body);
        String action = query.get("action");
        if (action != null) {
            store.act(target.entry, target.collection, action, request != null && request.isJsonArray() ? request.getAsJsonArray() : new JsonArray());
            Http.empty(exchange, 204);
        } else if (request != null && request.isJsonArray()) {
            JsonArray created = new JsonArray();
            for (JsonElement element : request.getAsJsonArray()) {
                WrmStore.Entry item = add(target, itemKind, element.getAsJsonObject());
                created.add(render(item, pathOf(target.entry, target.collection, item, collectionPath), true, false));
            }
            Http.json(exchange, 200, created);
        } else if (request != null && request.isJsonObject()) {
            WrmStore.Entry item = add(target, itemKind, request.getAsJsonObject());
            Http.json(exchange, 200, render(item, pathOf(target.entry, target.collection, item, collectionPath), true, false));
        } else {
            throw Http.fail(400, "A JSON object or array is needed");
        }
    }

    private WrmStore.Entry add(Target target, String itemKind, JsonObject fields) {
        switch (itemKind) {
            case "archive":
                return store.createArchive(fields);
            case "backup":
                return store.createBackup(target.entry, fields);
            default:
                return store.upsert(target.entry, target.collection, itemKind, fields);
        }
    }

    private static String pathOf(WrmStore.Entry parent, String collection, WrmStore.Entry item, String collectionPath) {
        for (Map.Entry<String, WrmStore.Entry> candidate : parent.collection(collection).entrySet()) {
            if (candidate.getValue() == item) {
                return collectionPath + candidate.getKey() + "/";
            }
        }
        throw new IllegalStateException("item not in its collection");
    }

    private JsonObject page(Target target, String itemKind, String collectionPath, Map<String, String> query) {
        boolean showDeleted = Boolean.parseBoolean(query.getOrDefault("show_deleted", "false"));
        String name = query.get("name");
        boolean embedDevice = query.getOrDefault("embed", "").contains("device");
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, WrmStore.Entry> item : target.entry.collection(target.collection).entrySet()) {
            WrmStore.Entry entry = item.getValue();
            if (entry.deleted && !showDeleted) {
                continue;
            }
            if (name != null && !name.equals(entry.id()) && !(entry.fields.has("name") && name.equals(entry.fields.get("name").getAsString()))) {
                continue;
            }
            items.add(render(entry, collectionPath + item.getKey() + "/", false, embedDevice));
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        JsonArray data = new JsonArray();
        items.subList(Math.min(offset, items.size()), Math.min(offset + PAGE, items.size())).forEach(data::add);
        JsonObject page = new JsonObject();
        if (itemKind.equals("backup")) {
            // the app also reads this link as its newest backup (ArchiveItem.getLastBackup): its fields lead the page
            WrmStore.Entry latest = store.latestBackup(target.entry);
            if (latest != null) {
                render(latest, pathOf(target.entry, "backups", latest, collectionPath), false, false).entrySet()
                        .forEach(field -> page.add(field.getKey(), field.getValue()));
            }
        }
        page.add("data", data);
        if (offset + PAGE < items.size()) {
            JsonObject paging = new JsonObject();
            paging.addProperty("next", "?offset=" + (offset + PAGE));
            page.add("paging", paging);
        }
        return page;
    }

    // ---- single entries

    private void entry(HttpExchange exchange, String method, Target target, Map<String, String> query, byte[] body)
            throws IOException {
        WrmStore.Entry entry = target.entry;
        if (entry.kind.equals("root")) {
            throw Http.fail(404, "No such resource");
        }
        String[] parts = target.path.split("/");
        String segment = parts[parts.length - 1];
        String collection = parts[parts.length - 2];
        WrmStore.Entry parent = parentOf(entry);
        if (method.equals("GET")) {
            if (entry.deleted && !Boolean.parseBoolean(query.getOrDefault("show_deleted", "false"))) {
                throw Http.fail(404, "Deleted");
            }
            Http.json(exchange, 200, render(entry, target.path, false, query.getOrDefault("embed", "").contains("device")));
        } else if (method.equals("DELETE")) {
            parent.collection(collection).remove(segment);
            if (entry.kind.equals("archive")) {
                unlocked.remove(entry.id());
            }
            Http.empty(exchange, 204);
        } else if (Http.isWrite(method)) {
            String action = query.get("action");
            if (action != null) {
                store.act(entry, action);
            } else {
                JsonElement fields = Http.json(body);
                if (fields != null && fields.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : fields.getAsJsonObject().entrySet()) {
                        if (!field.getKey().equals("id")) {
                            entry.fields.add(field.getKey(), field.getValue());
                        }
                    }
                }
            }
            Http.json(exchange, 200, render(entry, target.path, true, false));
        } else {
            throw Http.fail(405, method);
        }
    }

    private WrmStore.Entry parentOf(WrmStore.Entry child) {
        return parentOf(store.root(), child);
    }

    private static WrmStore.Entry parentOf(WrmStore.Entry from, WrmStore.Entry child) {
        for (Map<String, WrmStore.Entry> items : from.collections.values()) {
            for (WrmStore.Entry item : items.values()) {
                if (item == child) {
                    return from;
                }
                WrmStore.Entry found = parentOf(item, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The JSON of an entry as the app reads it: the fields it sent, id, link, the links of its collections and
     * attachments, its attachments (with their body links; all of them in answers to writes, else those sent or
     * uploaded), and for archives and backups what the storage knows of them.
     */
    private JsonObject render(WrmStore.Entry entry, String path, boolean allAttachments, boolean embedDevice) {
        JsonObject json = entry.fields.deepCopy();
        json.addProperty("id", entry.id());
        json.addProperty("link", path);
        JsonObject links = new JsonObject();
        links.addProperty("self", path);
        for (String name : WrmStore.COLLECTIONS.getOrDefault(entry.kind, Map.of()).keySet()) {
            if (!entry.kind.equals("backup")) {
                links.addProperty(name, path + name + "/");
            }
        }
        for (String name : WrmStore.ATTACHMENTS.getOrDefault(entry.kind, List.of())) {
            links.addProperty(name, path + name);
            boolean present = json.has(name) || entry.bodies.containsKey(name)
                    || (name.equals("content") && !entry.collection("chunks").isEmpty());
            if (allAttachments || present) {
                // what the storage knows of an attachment: the size of what was uploaded (else the size sent), the hash sent
                JsonObject sent = json.has(name) && json.get(name).isJsonObject() ? json.getAsJsonObject(name) : new JsonObject();
                JsonObject attachment = new JsonObject();
                byte[] body = store.body(entry, name);
                if (body != null) {
                    attachment.addProperty("size", body.length);
                } else if (sent.has("size")) {
                    attachment.add("size", sent.get("size"));
                }
                if (sent.has("hash")) {
                    attachment.add("hash", sent.get("hash"));
                }
                JsonObject bodyLink = new JsonObject();
                bodyLink.addProperty("body", path + name);
                attachment.add("links", bodyLink);
                json.add(name, attachment);
            }
        }
        switch (entry.kind) {
            case "archive": {
                links.addProperty("session", path + "session");
                JsonObject encryption = new JsonObject();
                encryption.addProperty("encrypted", entry.password != null);
                json.add("encryption", encryption);
                json.addProperty("archive_size", entry.size());
                WrmStore.Entry latest = store.latestBackup(entry);
                if (latest != null) {
                    json.add("lastBackup", render(latest, pathOf(entry, "backups", latest, path + "backups/"), false, embedDevice));
                }
                break;
            }
            case "backup": {
                links.addProperty("device", path + "device/");
                json.addProperty("creationTime", entry.creationTime);
                json.addProperty("committed", entry.complete);
                if (entry.commitTime != null) {
                    json.addProperty("commitTime", entry.commitTime);
                }
                long size = entry.size();
                json.addProperty("userDataSize", size);
                json.addProperty("compressedSize", size);
                JsonObject backupId = new JsonObject();
                backupId.addProperty("id", entry.id());
                json.add("backup", backupId);
                if (embedDevice && entry.device != null) {
                    json.add("device", deviceJson(entry, path));
                }
                break;
            }
            default:
                break;
        }
        if (entry.deleted) {
            json.addProperty("deleted", true);
        }
        json.add("links", links);
        return json;
    }

}
