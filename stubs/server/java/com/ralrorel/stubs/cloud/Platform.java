package com.ralrorel.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the cloud service (see CloudServer): the account service and platform calls of
 * api/AccountApi, IdpTokenApi, TokenApi and cloudinfrastructure/api/* (TenantApi, UserApi, CloudResourceApi,
 * DeviceApi, BackupPermissionApi), answered from the registered accounts, the devices that reported to the backup
 * console, and each account's stored backups.
 */
final class Platform {
    /** A device as the backup console keeps it: its last status and its backup permission. */
    private static final class Device {
        JsonObject status = new JsonObject();
        boolean backupPermission;
    }

    private final CloudServer cloud;
    /** Account id -> device id -> device. */
    private final Map<Integer, Map<String, Device>> devices = new ConcurrentHashMap<>();

    Platform(CloudServer cloud) {
        this.cloud = cloud;
    }

    /** The last status each device of the account reported (device id -> status). */
    Map<String, JsonObject> deviceStatuses(CloudServer.Account account) {
        Map<String, JsonObject> statuses = new java.util.TreeMap<>();
        devices.getOrDefault(account.id, Map.of()).forEach((id, device) -> statuses.put(id, device.status.deepCopy()));
        return statuses;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = Http.query(exchange);
        if (method.equals("POST") && path.equals("/v2/auth/register")) {
            cloud.registerRequest(exchange);
        } else if (method.equals("POST") && path.equals("/v2/auth/password/reset")) {
            cloud.resetRequest(exchange);
        } else if (method.equals("POST") && (path.equals("/api/idp/v1/token") || path.equals("/api/2/idp/token"))) {
            cloud.token(exchange);
        } else if (path.equals("/api/1/accounts")) {
            CloudServer.Account account = cloud.account(query.get("login"));
            if (account == null) {
                throw Http.fail(404, "No such account");
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", account.id);
            data.addProperty("server_url", cloud.baseUrl());
            data.addProperty("login", account.login);
            Http.json(exchange, 200, data);
        } else if (path.equals("/api/2/versions")) {
            Http.json(exchange, 200, versions());
        } else if (path.startsWith("/api/1/") || path.startsWith("/api/2/")) {
            platform(exchange, path.substring(5), query, cloud.signedIn(exchange));
        } else if (path.startsWith("/bc/")) {
            CloudServer.Account account = cloud.signedIn(exchange);
            String prefix = "/bc/" + account.id + "/api/";
            if (!path.startsWith(prefix)) {
                throw Http.fail(403, "Not this account's backup console");
            }
            console(exchange, method, path.substring(prefix.length()), account);
        } else {
            throw Http.fail(404, "No such resource: " + path);
        }
    }

    private static JsonObject versions() {
        JsonObject application = new JsonObject();
        application.addProperty("name", "cloud service stand-in");
        // 8.0 and later: the app signs in to such a server with login and password (ServerAuthResolver.supportsNewApi),
        // the sign-in this stand-in serves
        application.addProperty("version", "8.0");
        JsonObject versions = new JsonObject();
        versions.add("application", application);
        versions.add("components", new JsonArray());
        return versions;
    }

    /** /api/1/... and /api/2/... of a signed-in account. */
    private void platform(HttpExchange exchange, String path, Map<String, String> query, CloudServer.Account account)
            throws IOException {
        switch (path) {
            case "1/groups/self": {
                JsonObject storage = new JsonObject();
                storage.addProperty("id", account.id);
                JsonObject group = new JsonObject();
                group.addProperty("id", account.id);
                group.addProperty("name", account.login);
                group.addProperty("kind", 50);
                group.addProperty("customer_type", 1);
                group.addProperty("status", 1);
                group.addProperty("language", account.language);
                group.add("storage", storage);
                Http.json(exchange, 200, group);
                return;
            }
            case "1/groups/self/brand": {
                JsonObject brand = new JsonObject();
                brand.addProperty("id", account.id);
                brand.addProperty("name", account.login);
                account.brand.forEach(brand::addProperty);
                Http.json(exchange, 200, brand);
                return;
            }
            case "1/groups/self/storages": {
                JsonObject storage = new JsonObject();
                storage.addProperty("id", account.id);
                storage.addProperty("name", "storage of " + account.login);
                storage.addProperty("active", 1);
                storage.addProperty("space_usage", account.wrm.store().usedBytes());
                storage.addProperty("content_mobile_url", cloud.baseUrl() + account.wrm.prefix().substring(1));
                JsonArray items = new JsonArray();
                items.add(storage);
                JsonObject storages = new JsonObject();
                storages.add("items", items);
                Http.json(exchange, 200, storages);
                return;
            }
            case "1/groups/self/backupconsole/":
            case "1/groups/self/backupconsole": {
                JsonObject console = new JsonObject();
                console.addProperty("api_prefix", "/bc/" + account.id + "/api/");
                console.addProperty("shard", "shard-" + account.id);
                console.addProperty("url", cloud.baseUrl() + "bc/" + account.id + "/");
                Http.json(exchange, 200, console);
                return;
            }
            case "1/admins/self/jwt": {
                JsonObject jwt = new JsonObject();
                jwt.addProperty("jwt", cloud.issueJwt(account));
                Http.json(exchange, 200, jwt);
                return;
            }
            case "2/users/me": {
                Http.json(exchange, 200, user(account));
                return;
            }
            default:
                break;
        }
        if (path.startsWith("2/tenants/") && path.endsWith("/usages")) {
            if (!path.equals("2/tenants/" + account.tenantId + "/usages")) {
                throw Http.fail(403, "Not this account's tenant");
            }
            Http.json(exchange, 200, usages(account, query.getOrDefault("usage_names", "storage")));
            return;
        }
        throw Http.fail(404, "No such resource: /api/" + path);
    }

    private static JsonObject user(CloudServer.Account account) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", "contact-" + account.id);
        contact.addProperty("email", account.login);
        contact.addProperty("created_at", "");
        contact.addProperty("updated_at", "");
        contact.addProperty("firstname", "");
        contact.addProperty("lastname", "");
        JsonObject user = new JsonObject();
        user.addProperty("id", "user-" + account.id);
        user.addProperty("login", account.login);
        user.addProperty("tenant_id", account.tenantId);
        user.addProperty("personal_tenant_id", account.tenantId);
        user.addProperty("enabled", !account.disabled);
        user.addProperty("activated", true);
        user.addProperty("language", account.language == null ? "en" : account.language);
        user.addProperty("mfa_status", "disabled");
        user.addProperty("idp_id", "");
        user.addProperty("version", 1);
        user.addProperty("created_at", "");
        user.addProperty("updated_at", "");
        user.add("contact", contact);
        user.add("business_types", new JsonArray());
        user.add("notifications", new JsonArray());
        return user;
    }

    /** The usages asked for, each the bytes the account's backups hold now. */
    private static JsonObject usages(CloudServer.Account account, String names) {
        JsonArray items = new JsonArray();
        for (String name : names.split(",")) {
            JsonObject item = new JsonObject();
            item.addProperty("tenant_uuid", account.tenantId);
            item.addProperty("tenant_id", account.id);
            item.addProperty("type", "infra");
            item.addProperty("application_id", "backup");
            item.addProperty("name", name);
            item.addProperty("usage_name", name);
            item.addProperty("range_start", "");
            item.addProperty("infra_id", "storage-" + account.id);
            item.addProperty("measurement_unit", "bytes");
            long used = account.wrm.store().usedBytes();
            item.addProperty("absolute_value", used);
            item.addProperty("value", used);
            items.add(item);
        }
        JsonObject usages = new JsonObject();
        usages.add("items", items);
        return usages;
    }

    /**
     * The backup console of an account: mobile_devices/ (a device reports its status and gets its links; each device
     * keeps its backup permission), resources (the machines that reported), links/webrestore.
     */
    private void console(HttpExchange exchange, String method, String path, CloudServer.Account account) throws IOException {
        Map<String, Device> known = devices.computeIfAbsent(account.id, id -> new ConcurrentHashMap<>());
        if (path.equals("resources") && method.equals("GET")) {
            JsonArray data = new JsonArray();
            known.forEach((id, device) -> {
                JsonObject info = device.status.has("systemInfo") && device.status.get("systemInfo").isJsonObject()
                        ? device.status.getAsJsonObject("systemInfo") : new JsonObject();
                JsonObject resource = new JsonObject();
                resource.addProperty("title", CloudServer.string(info, "name"));
                resource.addProperty("type", "machine");
                resource.addProperty("deviceType", "mobile");
                resource.addProperty("hostId", id);
                resource.addProperty("osType", CloudServer.string(info, "os"));
                data.add(resource);
            });
            JsonObject collection = new JsonObject();
            collection.add("data", data);
            Http.json(exchange, 200, collection);
        } else if (path.equals("links/webrestore") && method.equals("GET")) {
            // the web restore of computer backups, when the account holds any
            JsonObject link = new JsonObject();
            link.addProperty("url", cloud.webRestore().of(account).isEmpty() ? "" : cloud.baseUrl() + "webrestore/" + account.id + "/");
            Http.json(exchange, 200, link);
        } else if (path.equals("mobile_devices/") && Http.isWrite(method)) {
            JsonElement body = Http.json(Http.body(exchange));
            String id = body != null && body.isJsonObject() ? CloudServer.string(body.getAsJsonObject(), "id") : null;
            if (id == null || id.isEmpty()) {
                throw Http.fail(400, "A device id is needed");
            }
            Device device = known.computeIfAbsent(id, d -> new Device());
            if (body.getAsJsonObject().has("status")) {
                device.status = body.getAsJsonObject().deepCopy();
            }
            Http.json(exchange, 200, deviceLinks(id));
        } else if (path.startsWith("mobile_devices/")) {
            String[] parts = path.substring("mobile_devices/".length()).split("/");
            Device device = known.get(parts[0]);
            if (device == null) {
                throw Http.fail(404, "No such device: " + parts[0]);
            }
            if (parts.length == 1) {
                if (method.equals("DELETE")) {
                    known.remove(parts[0]);
                    Http.empty(exchange, 204);
                } else if (Http.isWrite(method)) {
                    JsonElement body = Http.json(Http.body(exchange));
                    if (body != null && body.isJsonObject()) {
                        device.status = body.getAsJsonObject().deepCopy();
                    }
                    Http.empty(exchange, 204);
                } else {
                    Http.json(exchange, 200, device.status);
                }
            } else if (parts.length == 2 && parts[1].equals("backup_permission")) {
                if (Http.isWrite(method)) {
                    JsonElement body = Http.json(Http.body(exchange));
                    device.backupPermission = body != null && body.isJsonObject() && body.getAsJsonObject().has("acquire")
                            && body.getAsJsonObject().get("acquire").getAsBoolean();
                }
                JsonObject permission = new JsonObject();
                permission.addProperty("acquired", device.backupPermission);
                Http.json(exchange, 200, permission);
            } else {
                throw Http.fail(404, "No such resource: " + path);
            }
        } else {
            throw Http.fail(404, "No such resource: " + path);
        }
    }

    private static JsonObject deviceLinks(String id) {
        JsonObject permission = new JsonObject();
        permission.addProperty("link", id + "/backup_permission");
        JsonObject links = new JsonObject();
        links.addProperty("link", id);
        links.add("backupPermission", permission);
        return links;
    }
}
