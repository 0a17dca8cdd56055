package com.ralrorel.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud service the app reaches (no such server can be had here): the account service
 * (api/AccountApi: register, reset password, versions, server data by login), sign-in (api/IdpTokenApi, TokenApi:
 * password and refresh grants, JWT; a plain stand-in that issues tokens for a registered login whose password
 * matches), the platform (cloudinfrastructure/api/*: groups, storages, backup console, users, usages; devices and
 * backup permission through the backup console), the backup storage of each account ({@link WrmEndpoints} on a
 * {@link WrmStore}) and the feedback service (report/api/ReportApi). It keeps what the app sends and answers from it.
 *
 * <p>It listens on a loopback port chosen at start; the app is pointed at {@link #baseUrl()} through its own server
 * setting (FeatureFlags' base URL). Run it as its own process with {@link #main}, or start it from a test.
 */
public final class CloudServer implements AutoCloseable {
    /** One registered account with its own backup storage, platform state and feedback reports. */
    static final class Account {
        final String login;
        volatile String password;
        final int id;
        final String tenantId;
        volatile boolean disabled;
        final String language;
        final String country;
        final WrmEndpoints wrm;
        final List<String> passwordResets = new ArrayList<>();
        /** The service provider's contacts in the account's brand (phone, url, support_url, legal_url). */
        final Map<String, String> brand = new ConcurrentHashMap<>();

        Account(String login, String password, int id, String language, String country, WrmEndpoints wrm) {
            this.login = login;
            this.password = password;
            this.id = id;
            this.tenantId = "tenant-" + id;
            this.language = language;
            this.country = country;
            this.wrm = wrm;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cloud-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Issued access/id tokens and JWTs -> login. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Issued refresh tokens -> login. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger accountIds = new AtomicInteger(1000);
    private final Platform platform = new Platform(this);
    private final Feedback feedback = new Feedback(this);
    private final WebRestore webRestore = new WebRestore();
    private Tls tls;

    private CloudServer(HttpServer server) {
        this.server = server;
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
    }

    /** Starts the stand-in on the loopback port (0: any free one). */
    public static CloudServer start(int port) throws IOException {
        CloudServer cloud = new CloudServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        cloud.server.start();
        return cloud;
    }

    /** Serves the stand-in on a server made elsewhere (the desktop-agent stand-in's HTTPS one), which it starts. */
    public static CloudServer on(HttpServer server) {
        CloudServer cloud = new CloudServer(server);
        cloud.server.start();
        return cloud;
    }

    /** The URL to give the app as its server, ending with "/". */
    public String baseUrl() {
        return (server instanceof com.sun.net.httpserver.HttpsServer ? "https://" : "http://") + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Adds the HTTPS side: an HTTPS listener with a self-signed certificate, and the proxy that leads the app's fixed
     * feedback address (https://cloud.example/feedback/) to it. The app's JVM then needs {@link #clientProperties()}.
     */
    public synchronized CloudServer withTls() throws Exception {
        if (tls == null) {
            tls = new Tls(this::dispatch, executor);
        }
        return this;
    }

    /** The HTTPS URL of the stand-in (after {@link #withTls()}), for the app with certificate checking off. */
    public String httpsUrl() {
        return tls.httpsUrl();
    }

    /** The JVM system properties (proxy for cloud.example, trust store) the app's process runs with (after withTls). */
    public Map<String, String> clientProperties() {
        return tls.clientProperties();
    }

    public void stop() {
        if (tls != null) {
            try {
                tls.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Runs the stand-in as its own process: prints its URL and serves until killed. Arguments: the port (default 0:
     * any free one), then optionally "--tls" to add the HTTPS side; it then prints the -D options for the app's JVM.
     */
    public static void main(String[] args) throws Exception {
        CloudServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cloud service stand-in at " + cloud.baseUrl());
        if (java.util.Arrays.asList(args).contains("--tls")) {
            cloud.withTls();
            System.out.println("HTTPS at " + cloud.httpsUrl());
            StringBuilder options = new StringBuilder();
            cloud.clientProperties().forEach((name, value) -> options.append(" -D").append(name).append('=').append(value));
            System.out.println("App JVM options:" + options);
        }
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- accounts and tokens

    Account account(String login) {
        return login == null ? null : accounts.get(login.toLowerCase());
    }

    /** The account a request's bearer token (or "jwt" query parameter) was issued for, or null. */
    Account caller(HttpExchange exchange) {
        String token = Http.bearer(exchange);
        if (token == null) {
            token = Http.query(exchange).get("jwt");
        }
        return token == null ? null : account(tokens.get(token));
    }

    Account signedIn(HttpExchange exchange) {
        Account account = caller(exchange);
        if (account == null) {
            throw Http.fail(401, "Not signed in");
        }
        return account;
    }

    /** Registers an account, as POST /v2/auth/register does once its data is checked. */
    public void register(String login, String password, String language, String country) {
        createAccount(login, password, language, country);
    }

    /** The password resets asked for a login so far (their times). */
    public List<String> passwordResets(String login) {
        Account account = account(login);
        if (account == null) {
            return List.of();
        }
        synchronized (account.passwordResets) {
            return new ArrayList<>(account.passwordResets);
        }
    }

    /** Puts a contact of the service provider into the account's brand (phone, url, support_url, legal_url), as the provider does. */
    public void setBrandContact(String login, String name, String value) {
        account(login).brand.put(name, value);
    }

    /**
     * Keeps a computer archive in the account's cloud storage, as the computer's backup software would (the app only
     * browses these, through the web restore). Returns its id.
     */
    public String addComputerArchive(String login, String name, String machineId, String password) {
        return webRestore.addArchive(account(login), name, machineId, password);
    }

    /** Keeps a backup of a computer archive: its files by path ("C/Users/ann/notes.txt"). Returns its id. */
    public String addComputerBackup(String login, String archiveId, Map<String, byte[]> files) {
        return webRestore.addBackup(account(login), archiveId, files);
    }

    /** The backup storage (WRM) of a login's account: the archives and backups the app created in it. */
    public WrmStore storage(String login) {
        return account(login).wrm.store();
    }

    WebRestore webRestore() {
        return webRestore;
    }

    synchronized Account createAccount(String login, String password, String language, String country) {
        int id = accountIds.incrementAndGet();
        String prefix = "/wrm/" + id + "/";
        Account[] holder = new Account[1];
        WrmEndpoints wrm = new WrmEndpoints(prefix, new WrmStore(), exchange -> caller(exchange) == holder[0]);
        holder[0] = new Account(login, password, id, language, country, wrm);
        accounts.put(login.toLowerCase(), holder[0]);
        return holder[0];
    }

    /** Issues the tokens of a sign-in (TokenData). */
    JsonObject issueTokens(Account account) {
        String idToken = "id-" + UUID.randomUUID();
        String accessToken = "access-" + UUID.randomUUID();
        String refreshToken = "refresh-" + UUID.randomUUID();
        tokens.put(idToken, account.login.toLowerCase());
        tokens.put(accessToken, account.login.toLowerCase());
        refreshTokens.put(refreshToken, account.login.toLowerCase());
        JsonObject data = new JsonObject();
        data.addProperty("refresh_token", refreshToken);
        data.addProperty("token_type", "bearer");
        data.addProperty("id_token", idToken);
        data.addProperty("access_token", accessToken);
        data.addProperty("login", account.login);
        return data;
    }

    String issueJwt(Account account) {
        String jwt = "jwt-" + UUID.randomUUID();
        tokens.put(jwt, account.login.toLowerCase());
        return jwt;
    }

    // ---- requests

    private void dispatch(HttpExchange exchange) throws IOException {
        if (Boolean.getBoolean("cloud.log")) {
            System.out.println("cloud stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/wrm/")) {
                String[] parts = path.split("/");
                Account owner = null;
                for (Account account : accounts.values()) {
                    if (parts.length > 2 && String.valueOf(account.id).equals(parts[2])) {
                        owner = account;
                    }
                }
                if (owner == null) {
                    throw Http.fail(404, "No such storage");
                }
                owner.wrm.handle(exchange);
            } else if (path.startsWith("/webrestore/")) {
                Account account = signedIn(exchange);
                String prefix = "/webrestore/" + account.id + "/mobile/v3/";
                if (!path.startsWith(prefix)) {
                    throw Http.fail(403, "Not this account's web restore");
                }
                webRestore.handle(exchange, path.substring(prefix.length()), account);
            } else if (path.startsWith("/feedback/")) {
                feedback.handle(exchange, path.substring("/feedback/".length()));
            } else {
                platform.handle(exchange, path);
            }
        } catch (Http.Failure failure) {
            if (Boolean.getBoolean("cloud.log")) {
                System.out.println("cloud stand-in: refused " + exchange.getRequestURI() + ": " + failure.getMessage());
            }
            Http.send(exchange, failure.code, "application/json", failure.body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.send(exchange, 500, "application/json", Http.fail(500, String.valueOf(e)).body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** The sign-in endpoints (/api/idp/v1/token, /api/2/idp/token): password and refresh-token grants. */
    void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = Http.params(Http.text(exchange));
        String grant = form.getOrDefault("grant_type", "");
        Account account;
        switch (grant) {
            case "password":
                account = account(form.get("username"));
                if (account == null || !account.password.equals(form.get("password"))) {
                    throw Http.fail(401, "Invalid login or password");
                }
                break;
            case "refresh_token":
                account = account(refreshTokens.remove(form.getOrDefault("refresh_token", "")));
                if (account == null) {
                    throw Http.fail(401, "Invalid refresh token");
                }
                break;
            default:
                throw Http.fail(400, "Unsupported grant type " + grant);
        }
        if (account.disabled) {
            throw Http.fail(423, "Account is disabled");
        }
        Http.json(exchange, 200, issueTokens(account));
    }

    /** POST /v2/auth/register: the app's RegistrationData, refused with the V2 error format the app reads. */
    void registerRequest(HttpExchange exchange) throws IOException {
        JsonElement body = Http.json(Http.body(exchange));
        JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String email = string(data, "email");
        String password = string(data, "password");
        JsonArray emailErrors = new JsonArray();
        JsonArray passwordErrors = new JsonArray();
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            emailErrors.add("The email must be a valid email address.");
        } else if (account(email) != null) {
            emailErrors.add("The email has already been taken.");
        }
        if (password == null || password.length() < 8) {
            passwordErrors.add("The password must be at least 8 characters.");
        }
        if (emailErrors.size() > 0 || passwordErrors.size() > 0) {
            JsonObject errors = new JsonObject();
            if (emailErrors.size() > 0) {
                errors.add("email", emailErrors);
            }
            if (passwordErrors.size() > 0) {
                errors.add("password", passwordErrors);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "The given data was invalid.");
            answer.add("errors", errors);
            throw new Http.Failure(422, answer.toString());
        }
        createAccount(email, password, string(data, "language"), string(data, "country"));
        Http.json(exchange, 201, new JsonObject());
    }

    /** POST /v2/auth/password/reset: kept as a reset request of the account; an unknown one is refused (V1 format). */
    void resetRequest(HttpExchange exchange) throws IOException {
        JsonElement body = Http.json(Http.body(exchange));
        String email = body != null && body.isJsonObject() ? string(body.getAsJsonObject(), "email") : null;
        Account account = account(email);
        if (account == null) {
            throw new Http.Failure(400, "{\"errors\":{\"email\":[{\"rule\":\"exists\",\"message\":\"No account with this email\"}]}}");
        }
        synchronized (account.passwordResets) {
            account.passwordResets.add(java.time.Instant.now().toString());
        }
        Http.empty(exchange, 204);
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    Map<String, Account> accounts() {
        return accounts;
    }

    /** The last status each device of a login reported to its backup console (device id -> status). */
    public Map<String, JsonObject> deviceStatuses(String login) {
        Account account = account(login);
        return account == null ? Map.of() : platform.deviceStatuses(account);
    }

    public Feedback feedback() {
        return feedback;
    }
}
