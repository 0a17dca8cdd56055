package com.ralrorel.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the cloud service (see CloudServer): the web restore of computer backups kept in the cloud
 * (desktop/api/DesktopApi under {@code <backup url>/mobile/v3/}). The app never uploads computer backups; the
 * computer's own backup software does, which here is {@link CloudServer#addComputerArchive} and
 * {@link CloudServer#addComputerBackup}. The app lists the archives, their backups and files, downloads file contents
 * and gives an archive's password (PATCH .../password), which opens it for the caller's token; without it an
 * encrypted archive answers 400 with code 6 (no password given) or 7 (wrong password) and the archive id.
 */
final class WebRestore {
    /** A computer archive: its backups (id -> files by path; a null content is a folder) and its password. */
    static final class Archive {
        final String id;
        final String name;
        final String machineId;
        final String password;
        final Map<String, TreeMap<String, byte[]>> backups = new LinkedHashMap<>();
        final Map<String, String> backupTimes = new LinkedHashMap<>();
        final Set<String> unlocked = new HashSet<>();
        final Set<String> refused = new HashSet<>();

        Archive(String id, String name, String machineId, String password) {
            this.id = id;
            this.name = name;
            this.machineId = machineId;
            this.password = password;
        }
    }

    /** Account id -> archive id -> archive. */
    private final Map<Integer, Map<String, Archive>> archives = new ConcurrentHashMap<>();
    private int ids;

    synchronized Map<String, Archive> of(CloudServer.Account account) {
        return archives.computeIfAbsent(account.id, id -> new LinkedHashMap<>());
    }

    synchronized String addArchive(CloudServer.Account account, String name, String machineId, String password) {
        String id = "ca" + (++ids);
        of(account).put(id, new Archive(id, name, machineId, password));
        return id;
    }

    /** Adds a backup of the given files (paths like "C/Users/ann/notes.txt"); their folders are derived. */
    synchronized String addBackup(CloudServer.Account account, String archiveId, Map<String, byte[]> files) {
        Archive archive = of(account).get(archiveId);
        TreeMap<String, byte[]> tree = new TreeMap<>();
        files.forEach((absolute, content) -> {
            // file ids are paths without the leading slash: the app asks for "files" + "/" + the id's segments
            String path = absolute.replaceFirst("^/+", "");
            for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
                tree.putIfAbsent(path.substring(0, slash), null);
            }
            tree.put(path, content);
        });
        String id = "cb" + (++ids);
        archive.backups.put(id, tree);
        archive.backupTimes.put(id, Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).plusMillis(ids).toString());
        return id;
    }

    void handle(HttpExchange exchange, String path, CloudServer.Account account) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String caller = String.valueOf(Http.bearer(exchange));
        synchronized (this) {
            Map<String, Archive> mine = of(account);
            String[] parts = path.split("/", 3);
            if (path.equals("locations") && exchange.getRequestMethod().equals("GET")) {
                JsonArray archiveList = new JsonArray();
                mine.values().forEach(archive -> archiveList.add(archiveJson(archive)));
                JsonObject location = new JsonObject();
                location.add("archives", collection(archiveList, query));
                JsonArray locations = new JsonArray();
                locations.add(location);
                Http.json(exchange, 200, collection(locations, query));
            } else if (parts[0].equals("archives") && parts.length >= 2 && mine.containsKey(parts[1])) {
                Archive archive = mine.get(parts[1]);
                String rest = parts.length == 3 ? parts[2] : "";
                if (rest.isEmpty()) {
                    Http.json(exchange, 200, archiveJson(archive));
                } else if (rest.equals("password") && Http.isWrite(exchange.getRequestMethod())) {
                    JsonElement body = Http.json(Http.body(exchange));
                    String given = body != null && body.isJsonObject() ? CloudServer.string(body.getAsJsonObject(), "password") : null;
                    if (archive.password != null && !archive.password.equals(given)) {
                        archive.refused.add(caller);
                        archive.unlocked.remove(caller);
                        throw passwordFailure(archive, caller);
                    }
                    archive.unlocked.add(caller);
                    Http.empty(exchange, 204);
                } else if (rest.equals("backups")) {
                    checkUnlocked(archive, caller);
                    JsonArray backups = new JsonArray();
                    archive.backups.forEach((id, files) -> {
                        JsonObject backup = new JsonObject();
                        backup.addProperty("id", id);
                        backup.addProperty("name", archive.name);
                        backup.addProperty("creationTime", archive.backupTimes.get(id));
                        backup.addProperty("size", size(files));
                        backups.add(backup);
                    });
                    Http.json(exchange, 200, collection(backups, query));
                } else {
                    throw Http.fail(404, "No such resource: " + path);
                }
            } else if (parts[0].equals("backups") && parts.length == 3) {
                Archive archive = mine.values().stream().filter(candidate -> candidate.backups.containsKey(parts[1]))
                        .findFirst().orElse(null);
                if (archive == null || !parts[2].startsWith("data/files")) {
                    throw Http.fail(404, "No such backup: " + parts[1]);
                }
                checkUnlocked(archive, caller);
                TreeMap<String, byte[]> files = archive.backups.get(parts[1]);
                String filePath = parts[2].substring("data/files".length());
                if (filePath.endsWith("/children")) {
                    String parent = decode(filePath.substring(0, filePath.length() - "/children".length()));
                    JsonArray children = new JsonArray();
                    files.forEach((file, content) -> {
                        String prefix = parent.isEmpty() ? "" : parent + "/";
                        if (file.startsWith(prefix) && file.indexOf('/', prefix.length()) < 0) {
                            JsonObject entry = new JsonObject();
                            entry.addProperty("id", file);
                            entry.addProperty("name", file.substring(prefix.length()));
                            entry.addProperty("type", content == null ? "dir" : "file");
                            entry.addProperty("size", content == null ? 0 : content.length);
                            entry.addProperty("lastChange", archive.backupTimes.get(parts[1]));
                            children.add(entry);
                        }
                    });
                    Http.json(exchange, 200, collection(children, query));
                } else if (filePath.endsWith("/content")) {
                    byte[] content = files.get(decode(filePath.substring(0, filePath.length() - "/content".length())));
                    if (content == null) {
                        throw Http.fail(404, "No such file");
                    }
                    Http.send(exchange, 200, "application/octet-stream", content);
                } else {
                    throw Http.fail(404, "No such resource: " + path);
                }
            } else {
                throw Http.fail(404, "No such resource: " + path);
            }
        }
    }

    private static String decode(String encodedPath) {
        List<String> segments = new ArrayList<>();
        for (String segment : encodedPath.split("/", -1)) {
            segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return String.join("/", segments).replaceFirst("^/", "");
    }

    private static void checkUnlocked(Archive archive, String caller) {
        if (archive.password != null && !archive.unlocked.contains(caller)) {
            throw passwordFailure(archive, caller);
        }
    }

    private static Http.Failure passwordFailure(Archive archive, String caller) {
        JsonObject fields = new JsonObject();
        fields.addProperty("resourceId", archive.id);
        JsonObject error = new JsonObject();
        error.addProperty("code", archive.refused.contains(caller) ? 7 : 6);
        error.add("fields", fields);
        return new Http.Failure(400, error.toString());
    }

    private JsonObject archiveJson(Archive archive) {
        JsonObject json = new JsonObject();
        json.addProperty("id", archive.id);
        json.addProperty("name", archive.name);
        json.addProperty("type", "machine");
        json.addProperty("machineId", archive.machineId);
        json.addProperty("protectedByPassword", archive.password != null);
        long size = 0;
        for (TreeMap<String, byte[]> files : archive.backups.values()) {
            size += size(files);
        }
        json.addProperty("size", size);
        String last = null;
        for (String time : archive.backupTimes.values()) {
            last = time;
        }
        if (last != null) {
            json.addProperty("lastBackup", last);
        }
        return json;
    }

    private static long size(TreeMap<String, byte[]> files) {
        long size = 0;
        for (byte[] content : files.values()) {
            size += content == null ? 0 : content.length;
        }
        return size;
    }

    /** A page of a DesktopResourceCollection: limit and offset as the app asks, total of all. */
    private static JsonObject collection(JsonArray all, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : all.size();
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            data.add(all.get(i));
        }
        JsonObject collection = new JsonObject();
        collection.add("data", data);
        collection.addProperty("total", all.size());
        return collection;
    }
}
