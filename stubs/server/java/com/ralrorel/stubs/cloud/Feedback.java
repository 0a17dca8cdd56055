package com.ralrorel.stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the cloud service (see CloudServer): the feedback service of report/api/ReportApi under
 * /feedback/. Its root gives the reports and session links; a sign-in at the session link (a registered login and its
 * password) sets a session cookie; reports written to the reports link are kept, each with the files uploaded to
 * its files link, and a report's link answers with what was stored.
 */
public final class Feedback {
    /** One kept report: the JSON the app sent, its uploaded files, whether it was submitted, who sent it. */
    public static final class Report {
        public final String id;
        public JsonObject fields = new JsonObject();
        public final List<byte[]> files = new ArrayList<>();
        public boolean submitted;
        public String reporter;

        Report(String id) {
            this.id = id;
        }
    }

    private final CloudServer cloud;
    private final Map<String, Report> reports = new java.util.LinkedHashMap<>();
    /** Session cookie -> login. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    Feedback(CloudServer cloud) {
        this.cloud = cloud;
    }

    /** The reports kept so far, in order. */
    public synchronized List<Report> reports() {
        return new ArrayList<>(reports.values());
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        String base = "/feedback/";
        if (path.isEmpty() && method.equals("GET")) {
            JsonObject links = new JsonObject();
            links.addProperty("reports", base + "reports/");
            links.addProperty("session", base + "session");
            JsonObject root = new JsonObject();
            root.addProperty("id", "feedback");
            root.addProperty("link", base);
            root.add("links", links);
            Http.json(exchange, 200, root);
        } else if (path.equals("session") && Http.isWrite(method)) {
            JsonElement body = Http.json(Http.body(exchange));
            JsonObject login = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            CloudServer.Account account = cloud.account(CloudServer.string(login, "username"));
            if (account == null || !account.password.equals(CloudServer.string(login, "password"))) {
                throw Http.fail(401, "Invalid login or password");
            }
            String cookie = UUID.randomUUID().toString();
            sessions.put(cookie, account.login);
            exchange.getResponseHeaders().add("Set-Cookie", "feedback_session=" + cookie + "; Path=/feedback/");
            Http.json(exchange, 200, new JsonObject());
        } else if (path.equals("reports/") && Http.isWrite(method)) {
            JsonElement body = Http.json(Http.body(exchange));
            if (body == null || !body.isJsonObject()) {
                throw Http.fail(400, "A report object is needed");
            }
            Report report;
            synchronized (this) {
                report = new Report("r" + (reports.size() + 1));
                report.fields = body.getAsJsonObject().deepCopy();
                report.reporter = reporter(exchange);
                reports.put(report.id, report);
            }
            Http.json(exchange, 200, json(report));
        } else if (path.startsWith("reports/")) {
            String[] parts = path.substring("reports/".length()).split("/");
            Report report;
            synchronized (this) {
                report = reports.get(parts[0]);
            }
            if (report == null) {
                throw Http.fail(404, "No such report");
            }
            if (parts.length == 1 && method.equals("GET")) {
                Http.json(exchange, 200, json(report));
            } else if (parts.length == 1 && Http.isWrite(method)) {
                JsonElement body = Http.json(Http.body(exchange));
                if (body != null && body.isJsonObject()) {
                    synchronized (this) {
                        body.getAsJsonObject().entrySet().forEach(field -> report.fields.add(field.getKey(), field.getValue()));
                    }
                }
                Http.json(exchange, 200, json(report));
            } else if (parts.length == 2 && parts[1].equals("files") && Http.isWrite(method)) {
                byte[] file = Http.body(exchange);
                synchronized (this) {
                    report.files.add(file);
                }
                Http.empty(exchange, 204);
            } else if (parts.length == 3 && parts[1].equals("files") && method.equals("GET")) {
                int index = Integer.parseInt(parts[2]);
                byte[] file;
                synchronized (this) {
                    file = index < report.files.size() ? report.files.get(index) : null;
                }
                if (file == null) {
                    throw Http.fail(404, "No such file");
                }
                Http.send(exchange, 200, "application/octet-stream", file);
            } else if (parts.length == 2 && parts[1].equals("submit") && Http.isWrite(method)) {
                synchronized (this) {
                    report.submitted = true;
                }
                Http.json(exchange, 200, json(report));
            } else {
                throw Http.fail(404, "No such resource: " + path);
            }
        } else {
            throw Http.fail(404, "No such resource: " + path);
        }
    }

    private String reporter(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("feedback_session")) {
                    return sessions.get(pair[1]);
                }
            }
        }
        CloudServer.Account account = cloud.caller(exchange);
        return account == null ? null : account.login;
    }

    private synchronized JsonObject json(Report report) {
        String link = "/feedback/reports/" + report.id;
        JsonObject links = new JsonObject();
        links.addProperty("files", link + "/files");
        links.addProperty("submit", link + "/submit");
        JsonObject json = report.fields.deepCopy();
        json.addProperty("id", report.id);
        json.addProperty("link", link);
        json.addProperty("committed", report.submitted);
        json.add("links", links);
        return json;
    }
}
