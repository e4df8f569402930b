/*
 * Stand-in for the community's REST API (ApiEndpoints), which can't be had here. A small HTTP
 * server (JDK com.sun.net.httpserver + Gson) on a free loopback port that implements every call
 * the app makes (shared/api.md) over in-memory state seeded from seed.json on the class path
 * (com/obvonor/stubs/seed.json): communities with their customizations, contact properties,
 * contacts, members and LinkedIn identities. It registers, checks credentials, issues session and
 * prime tokens, confirms emails through a confirmation link of its own (GET /stub/confirm),
 * records affiliation requests decided by a reviewer call of its own (POST /stub/review), searches
 * and counts contacts (ContactQuery), stores suggestions, profile visibility and LinkedIn connect
 * requests, and plays LinkedIn's sign-in page (GET /stub/linkedin/authorize). Not part of the app.
 */
package com.obvonor.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiStubServer {

    private static final String SEED = "/com/obvonor/stubs/seed.json";
    private static final long DAY = 24L * 3600L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private final boolean verbose = Boolean.getBoolean("obvonor.stub.verbose");
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    // ---- state (guarded by this) ----
    private final Map<Long, Org> orgs = new LinkedHashMap<>();
    private final Map<Long, UserRec> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> contacts = new LinkedHashMap<>();
    private final Map<Long, String> contactLinkedIn = new LinkedHashMap<>();
    private final Map<String, SessionRec> sessions = new LinkedHashMap<>();
    private final Map<String, SessionRec> primes = new LinkedHashMap<>();
    private final Map<String, Long> confirmTokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> linkedIn = new LinkedHashMap<>();
    /** AppConfigResponses of slugs that are no community to pick (the app's own default). */
    private JsonObject customizations = new JsonObject();
    private final Map<String, String> liStates = new LinkedHashMap<>();
    private final Map<String, LiCode> liCodes = new LinkedHashMap<>();
    private final Map<String, LiToken> liTokens = new LinkedHashMap<>();
    private final List<String> suggestions = new ArrayList<>();
    private final List<String> connects = new ArrayList<>();
    private String nextLinkedIn;
    private int lastSearchTotal = -1;
    private long nextUserId = 100;
    private long nextContactId = 5000;
    private long nextMembershipId = 700;
    private long nextRequestId = 900;
    private long nextItemId = 1;
    private int newLinkedIn = 0;

    private ApiStubServer() {
    }

    // =====================================================================================
    // API for the runner and the tests
    // =====================================================================================

    /** Starts a seeded server on a free port of 127.0.0.1. */
    public static ApiStubServer start() throws IOException {
        ApiStubServer s = new ApiStubServer();
        s.load(readSeed());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The latest confirmation link sent to that user (GET it to confirm), or null. */
    public synchronized String confirmationLink(String email) {
        UserRec u = userByEmail(email);
        if (u == null || u.confirmToken == null) {
            return null;
        }
        return base + "stub/confirm?token=" + u.confirmToken;
    }

    /** The reviewer's decision on the user's affiliation request to the community; returns the request as JSON text. */
    public synchronized String review(String email, String slug, boolean approve) {
        JsonObject result = decide(email, slug, approve);
        if (result == null) {
            throw new IllegalStateException("No affiliation request of " + email + " to " + slug);
        }
        return result.toString();
    }

    /** The stored suggested updates, each a JSON object {oid, target_contact_id, user, suggestion}. */
    public synchronized List<String> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** The stored LinkedIn connect requests, each a JSON object {oid, contact_id, user, subject, message}. */
    public synchronized List<String> connectRequests() {
        return new ArrayList<>(connects);
    }

    /** The total of the last contact search (-1 before any). */
    public synchronized int lastSearchTotal() {
        return lastSearchTotal;
    }

    /** Ends every session token (prime tokens stay valid), so the next signed-in call must refresh. */
    public synchronized void expireSessions() {
        for (SessionRec s : sessions.values()) {
            // A zero expiry fails the expireAt > now test in session(), while primes still holds
            // the same record, so a POST to /auth/session carrying the prime token still swaps in
            // a new session token good for another day.
            s.expireAt = 0;
        }
    }

    /** The LinkedIn identity the next sign-in page visit signs in as (null: a new LinkedIn member). */
    public synchronized void nextLinkedInIdentity(String linkedinId) {
        nextLinkedIn = linkedinId;
    }

    /** Holds the answers to calls of this path (as requested, e.g. "/1.0/northfield/dna") until release(path). */
    public void hold(String path) {
        held.put(path, new CountDownLatch(1));
    }

    /** Sends the held answers of this path and answers its later calls at once. */
    public void release(String path) {
        CountDownLatch latch = held.remove(path);
        if (latch != null) {
            latch.countDown();
        }
    }

    /** Runs the stand-in alone: prints its base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        ApiStubServer s = start();
        System.out.println("API stand-in listening at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // =====================================================================================
    // records
    // =====================================================================================

    static final class Org {
        long id;
        String name;
        String slug;
        JsonObject product;
        JsonObject config;
        JsonArray properties;
        JsonObject gates;
        final List<Role> roles = new ArrayList<>();
    }

    static final class Role {
        long id;
        String name;
        long oid;
        boolean isDefault;
        boolean canSeePrivate;
    }

    static final class UserRec {
        long id;
        String name;
        String email;
        String password;
        String device;
        String invite;
        String linkedinId;
        boolean superUser;
        Long confirmedAt;
        long createdAt;
        String confirmToken;
        final Map<Long, Membership> memberships = new LinkedHashMap<>();
        final Map<Long, AffRequest> requests = new LinkedHashMap<>();
    }

    static final class Membership {
        long id;
        long oid;
        long contactId;
        final List<Long> roleIds = new ArrayList<>();
    }

    static final class AffRequest {
        String id;
        long oid;
        long userId;
        long createdAt;
        long updatedAt;
        boolean committed;
        String status;
        JsonObject data;
    }

    static final class SessionRec {
        String token;
        String primeToken;
        long userId;
        long createdAt;
        long expireAt;
        String device;
    }

    static final class LiCode {
        String state;
        String identity;
        boolean used;
    }

    static final class LiToken {
        String identity;
        long expiresAt;
    }

    // =====================================================================================
    // seed
    // =====================================================================================

    private static JsonObject readSeed() throws IOException {
        try (InputStream in = ApiStubServer.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IOException("seed data not on the class path: " + SEED);
            }
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void load(JsonObject seed) {
        long now = now();
        customizations = seed.getAsJsonObject("customizations");
        for (JsonElement e : seed.getAsJsonArray("linkedin_identities")) {
            JsonObject li = e.getAsJsonObject();
            linkedIn.put(str(li, "id"), li);
        }
        for (JsonElement e : seed.getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            Org org = new Org();
            org.id = c.get("id").getAsLong();
            org.name = str(c, "name");
            org.slug = str(c, "slug");
            org.product = c.getAsJsonObject("product");
            org.config = c.getAsJsonObject("config");
            org.gates = c.has("gates") ? c.getAsJsonObject("gates") : new JsonObject();
            for (JsonElement r : c.getAsJsonArray("roles")) {
                JsonObject ro = r.getAsJsonObject();
                Role role = new Role();
                role.id = ro.get("id").getAsLong();
                role.name = str(ro, "name");
                role.oid = org.id;
                role.isDefault = bool(ro, "default");
                role.canSeePrivate = bool(ro, "can_see_private_data");
                org.roles.add(role);
            }
            org.properties = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("properties")) {
                org.properties.add(property(org, p.getAsJsonObject(), now));
            }
            orgs.put(org.id, org);
            for (JsonElement p : c.getAsJsonArray("contacts")) {
                JsonObject wire = contactFromSeed(org, p.getAsJsonObject(), now);
                contacts.put(wire.get("id").getAsLong(), wire);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            UserRec u = new UserRec();
            u.id = s.get("id").getAsLong();
            u.name = str(s, "name");
            u.email = str(s, "email");
            u.password = str(s, "password");
            u.superUser = bool(s, "super_user");
            u.linkedinId = str(s, "linkedin_id");
            u.createdAt = now - 400 * DAY;
            if (!s.has("confirmed") || bool(s, "confirmed")) {
                u.confirmedAt = now - 399 * DAY;
            } else {
                u.confirmToken = token("cf");
                confirmTokens.put(u.confirmToken, u.id);
            }
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            if (s.has("memberships")) {
                for (JsonElement m : s.getAsJsonArray("memberships")) {
                    JsonObject mo = m.getAsJsonObject();
                    Org org = orgBySlug(str(mo, "slug"));
                    List<Long> roleIds = new ArrayList<>();
                    for (JsonElement rn : mo.getAsJsonArray("roles")) {
                        roleIds.add(roleByName(org, rn.getAsString()).id);
                    }
                    join(u, org, mo.get("contact_id").getAsLong(), roleIds);
                }
            }
        }
    }

    /** A PropertyJson: the seed's entry with dates and per-role permissions filled in. */
    private JsonObject property(Org org, JsonObject seed, long now) {
        JsonObject p = seed.deepCopy();
        List<String> only = new ArrayList<>();
        if (p.has("roles")) {
            for (JsonElement r : p.remove("roles").getAsJsonArray()) {
                only.add(r.getAsString());
            }
        }
        if (!p.has("default")) {
            p.addProperty("default", false);
        }
        p.addProperty("created_at", now - 500 * DAY);
        p.addProperty("updated_at", now - 30 * DAY);
        if (!p.has("reserved")) {
            p.addProperty("reserved", false);
        }
        p.addProperty("deleted", false);
        JsonArray perms = new JsonArray();
        for (Role role : org.roles) {
            if (only.isEmpty() || only.contains(role.name)) {
                JsonObject perm = new JsonObject();
                perm.addProperty("actor_role_id", role.id);
                perm.addProperty("subject_role_id", role.id);
                perm.addProperty("writable", role.canSeePrivate);
                perms.add(perm);
            }
        }
        p.add("permissions", perms);
        if (p.has("containing_object")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : p.getAsJsonObject("containing_object").getAsJsonArray("properties")) {
                children.add(property(org, child.getAsJsonObject(), now));
            }
            p.getAsJsonObject("containing_object").add("properties", children);
        }
        return p;
    }

    /**
     * The wire form (PersonJson) of a seed contact. Seed keys: id, first, last, year, deceased,
     * private, remote_id, linkedin, extra (more top-level properties), emails, phones, educations,
     * employments, addresses (flat objects; lat/lon of an address become its location).
     */
    private JsonObject contactFromSeed(Org org, JsonObject s, long now) {
        long id = s.has("id") ? s.get("id").getAsLong() : nextContactId++;
        nextContactId = Math.max(nextContactId, id + 1);
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("oid", org.id);
        c.addProperty("created_at", now - 300 * DAY);
        c.addProperty("updated_at", now - (id % 90) * DAY);
        c.add("roles", new JsonArray());
        c.addProperty("private", bool(s, "private"));
        JsonArray identities = new JsonArray();
        if (s.has("remote_id")) {
            identities.add(identity("remote_id", str(s, "remote_id")));
        }
        c.add("identities", identities);
        JsonArray props = new JsonArray();
        props.add(prop("name_first", str(s, "first"), false));
        props.add(prop("name_last", str(s, "last"), false));
        if (s.has("year")) {
            props.add(prop("year", s.get("year").getAsString(), false));
        }
        props.add(prop("deceased", String.valueOf(bool(s, "deceased")), false));
        if (s.has("extra")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("extra").entrySet()) {
                props.add(prop(e.getKey(), ContactQuery.text(e.getValue()), false));
            }
        }
        c.add("properties", props);
        for (String list : new String[]{"emails", "phones", "educations", "employments", "addresses"}) {
            JsonArray items = new JsonArray();
            if (s.has(list)) {
                for (JsonElement e : s.getAsJsonArray(list)) {
                    items.add("addresses".equals(list) ? address(e.getAsJsonObject()) : item(e.getAsJsonObject()));
                }
            }
            c.add(list, items);
        }
        if (s.has("records")) {
            // the records the customization's profile_sections and id_number_field name
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("records").entrySet()) {
                if (e.getValue().isJsonArray()) {
                    JsonArray items = new JsonArray();
                    for (JsonElement r : e.getValue().getAsJsonArray()) {
                        items.add(item(r.getAsJsonObject()));
                    }
                    c.add(e.getKey(), items);
                } else {
                    c.add(e.getKey(), item(e.getValue().getAsJsonObject()));
                }
            }
        }
        for (JsonElement e : c.getAsJsonArray("emails")) {
            List<String> v = ContactQuery.values(e.getAsJsonObject(), "email");
            if (!v.isEmpty()) {
                identities.add(identity("email", v.get(0)));
                break;
            }
        }
        if (s.has("linkedin")) {
            contactLinkedIn.put(id, str(s, "linkedin"));
        }
        return c;
    }

    /** {id, properties:[{name, value, private}]} from a flat object; lat/lon become "location". */
    private JsonObject item(JsonObject flat) {
        JsonObject it = new JsonObject();
        it.addProperty("id", String.valueOf(nextItemId++));
        boolean isPrivate = bool(flat, "private");
        JsonArray props = new JsonArray();
        for (Map.Entry<String, JsonElement> e : flat.entrySet()) {
            String k = e.getKey();
            if ("private".equals(k) || "lat".equals(k) || "lon".equals(k)) {
                continue;
            }
            props.add(prop(k, ContactQuery.text(e.getValue()), isPrivate));
        }
        it.add("properties", props);
        if (flat.has("lat") && flat.has("lon")) {
            JsonObject loc = new JsonObject();
            loc.add("lat", flat.get("lat"));
            loc.add("lon", flat.get("lon"));
            it.add("location", loc);
        }
        return it;
    }

    /** An AddressResponse: {id, type, line1, line2, city, zip, primary, location:{lat, lon}} (+ state, country). */
    private JsonObject address(JsonObject flat) {
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextItemId++));
        for (Map.Entry<String, JsonElement> e : flat.entrySet()) {
            if (!"lat".equals(e.getKey()) && !"lon".equals(e.getKey())) {
                a.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (flat.has("lat") && flat.has("lon")) {
            JsonObject loc = new JsonObject();
            loc.add("lat", flat.get("lat"));
            loc.add("lon", flat.get("lon"));
            a.add("location", loc);
        }
        return a;
    }

    private static JsonObject prop(String name, String value, boolean isPrivate) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("value", value);
        p.addProperty("private", isPrivate);
        return p;
    }

    private JsonObject identity(String type, String value) {
        JsonObject i = new JsonObject();
        i.addProperty("id", nextItemId++);
        i.addProperty("type", type);
        i.addProperty("value", value);
        return i;
    }

    private Membership join(UserRec u, Org org, long contactId, List<Long> roleIds) {
        Membership m = new Membership();
        m.id = nextMembershipId++;
        m.oid = org.id;
        m.contactId = contactId;
        m.roleIds.addAll(roleIds);
        u.memberships.put(org.id, m);
        JsonObject c = contacts.get(contactId);
        if (c != null) {
            c.addProperty("user_id", u.id);
            JsonArray roles = new JsonArray();
            for (Long r : roleIds) {
                roles.add(r);
            }
            c.add("roles", roles);
            c.getAsJsonArray("identities").add(identity("user_id", String.valueOf(u.id)));
        }
        return m;
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, List<String>> headers;
        byte[] body;

        String q(String name) {
            return query.get(name);
        }

        JsonObject json() {
            if (body == null || body.length == 0) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            req.path = path;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            req.headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                req.body = readAll(in);
            }
            // Calls to a held path wait here, before the lock is taken, so calls to other paths
            // keep being answered. The key is the raw path with trailing slashes cut, so hold must
            // be given it in that form.
            CountDownLatch latch = held.get(path);
            if (latch != null) {
                latch.await();
            }
            synchronized (this) {
                reply = route(req);
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            reply = error(500, "stand-in failure: " + e);
        }
        if (verbose) {
            System.out.println("[api-stub] " + req.method + " " + ex.getRequestURI() + " -> " + reply.code);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        if (reply.code == 204 || reply.body == null) {
            ex.sendResponseHeaders(reply.code, -1);
        } else {
            ex.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(Req r) {
        String p = r.path;
        String m = r.method;
        Matcher x;
        // organizations and customizations
        if (is(m, "GET") && p.equals("/auth/organizations")) return organizations();
        if (is(m, "GET") && (x = match("/auth/organizations/slug/([^/]+)", p)) != null) return organization(orgBySlug(dec(x.group(1))));
        if (is(m, "GET") && (x = match("/auth/organizations/(\\d+)", p)) != null) return organization(orgs.get(Long.parseLong(x.group(1))));
        if (is(m, "GET") && p.equals("/dna/bulk/setting_values/ET.Org.Products")) return products();
        if (is(m, "GET") && (x = match("/1\\.0/([^/]+)/dna", p)) != null) return dna(dec(x.group(1)));
        if (is(m, "GET") && (x = match("/dna/gates/([^/]+)", p)) != null) return gate(r, dec(x.group(1)));
        // registration and session
        if (is(m, "POST") && p.equals("/auth/registrations")) return register(r);
        if (is(m, "POST") && p.equals("/Registrations/confirmation")) return resendConfirmation(r);
        if (is(m, "POST") && p.equals("/auth/session")) return login(r);
        if (is(m, "DELETE") && p.equals("/auth/session")) return logout(r);
        if (is(m, "GET") && p.equals("/auth/users/me")) return me(r);
        if (is(m, "POST") && p.equals("/auth/affiliation_requests")) return affiliationRequest(r);
        // contacts
        if (is(m, "GET") && p.equals("/contacts/v1/properties")) return properties(r);
        if (is(m, "POST") && p.equals("/contacts/v2/search")) return search(r);
        if (is(m, "POST") && p.equals("/contacts/v2/search/facet")) return facet(r);
        if (is(m, "GET") && (x = match("/contacts/v1/contacts/(\\d+)", p)) != null) return contact(r, Long.parseLong(x.group(1)));
        if (is(m, "PUT") && (x = match("/contacts/v1/contacts/(\\d+)", p)) != null) return updateContact(r, Long.parseLong(x.group(1)));
        if (is(m, "POST") && p.equals("/contacts/v1/suggested_updates")) return suggest(r);
        // LinkedIn through the API
        if (is(m, "GET") && p.equals("/lids/auth")) return linkedInAuth(r);
        if (is(m, "GET") && p.equals("/lids/callback")) return linkedInCallback(r);
        if (is(m, "DELETE") && p.equals("/lids/callback")) return linkedInDeleteTokens(r);
        if (is(m, "PUT") && p.equals("/lids/auth/association/activate")) return linkedInActivate(r);
        if (is(m, "POST") && p.equals("/lids/auth/registrations")) return linkedInRegister(r);
        if (is(m, "GET") && p.equals("/lids/auth/association")) return linkedInAssociation(r);
        if (is(m, "PUT") && p.equals("/lids/auth/association")) return linkedInAssociate(r);
        if (is(m, "DELETE") && p.equals("/lids/auth/association")) return linkedInDisassociate(r);
        if (is(m, "GET") && (x = match("/lids/contacts/(\\d+)", p)) != null) return linkedInContact(r, Long.parseLong(x.group(1)));
        if (is(m, "POST") && (x = match("/lids/contacts/?(\\d+)/connect", p)) != null) return linkedInConnect(r, Long.parseLong(x.group(1)));
        // the stand-in's own pages
        if (is(m, "GET") && p.equals("/stub/confirm")) return confirm(r);
        if ((is(m, "POST") || is(m, "GET")) && p.equals("/stub/review")) return reviewCall(r);
        if (is(m, "GET") && p.equals("/stub/linkedin/authorize")) return linkedInPage(r);
        if (is(m, "GET") && (x = match("/stub/images/([0-9a-fA-F]{6})\\.png", p)) != null) return png(x.group(1));
        if (is(m, "GET") && (x = match("/stub/content/([^/]+)/([^/]+)", p)) != null) return content(dec(x.group(1)), dec(x.group(2)));
        if (is(m, "GET") && (p.equals("/stub") || p.equals("/"))) return index();
        return error(404, "no such call: " + m + " " + p);
    }

    // ---- organizations ----

    private Reply organizations() {
        JsonArray a = new JsonArray();
        for (Org o : orgs.values()) {
            a.add(orgRef(o));
        }
        return json(200, a);
    }

    private Reply organization(Org o) {
        return o == null ? error(404, "no such organization") : json(200, orgRef(o));
    }

    private Reply products() {
        JsonArray values = new JsonArray();
        for (Org o : orgs.values()) {
            JsonObject s = new JsonObject();
            s.addProperty("oid", o.id);
            JsonArray v = new JsonArray();
            v.add(o.product);
            s.add("value", v);
            values.add(s);
        }
        JsonObject root = new JsonObject();
        root.add("setting_values", values);
        return json(200, root);
    }

    private Reply dna(String slug) {
        Org o = orgBySlug(slug);
        JsonObject config = o != null ? o.config : customizations.getAsJsonObject(slug);
        if (config == null) {
            return error(404, "no such organization: " + slug);
        }
        JsonObject data = new JsonObject();
        data.add("data", withBase(config));
        JsonObject root = new JsonObject();
        root.add("response", data);
        return json(200, root);
    }

    private Reply gate(Req r, String gate) {
        Org o = orgs.get(num(r.q("oid")));
        if (o == null) {
            return error(404, "no such organization");
        }
        // {"features": {"<name>": {"enabled", "updated_at"}}}: the gate's features of the community
        JsonObject features = new JsonObject();
        JsonElement g = o.gates.get(gate);
        if (g != null && g.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject().entrySet()) {
                features.add(e.getKey(), feature(e.getValue().getAsBoolean()));
            }
        } else {
            features.add(gate, feature(g != null && g.getAsBoolean()));
        }
        JsonObject root = new JsonObject();
        root.add("features", features);
        return json(200, root);
    }

    private JsonObject feature(boolean enabled) {
        JsonObject f = new JsonObject();
        f.addProperty("enabled", enabled);
        f.addProperty("updated_at", now() - 7 * DAY);
        return f;
    }

    /** The pages the customization's "social" and "external" modules point at (the real ones can't be had here). */
    private Reply content(String slug, String id) {
        Org o = orgBySlug(slug);
        if (o == null) {
            return html(404, "Not found", "No such community.");
        }
        for (JsonElement group : o.config.getAsJsonArray("modules")) {
            for (JsonElement m : group.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject mo = m.getAsJsonObject();
                if (id.equals(str(mo, "id"))) {
                    return html(200, o.name + ": " + str(mo, "label"), esc(str(mo, "text") == null ? str(mo, "label") : str(mo, "text")));
                }
            }
        }
        return html(404, "Not found", "No such page.");
    }

    // ---- registration, confirmation, session ----

    private Reply register(Req r) {
        JsonObject body = r.json();
        JsonObject u = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        String email = str(u, "email");
        String password = str(u, "password");
        String name = str(u, "name");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return errors(422, "email", "is invalid or the password is missing");
        }
        if (userByEmail(email) != null) {
            return errors(409, "email", "has already been taken");
        }
        UserRec user = new UserRec();
        user.id = nextUserId++;
        user.email = email.trim();
        user.name = name == null || name.trim().isEmpty() ? email.substring(0, email.indexOf('@')) : name.trim();
        user.password = password;
        user.device = str(u, "device");
        user.invite = str(u, "invite");
        user.createdAt = now();
        users.put(user.id, user);
        newConfirmation(user);
        SessionRec s = newSession(user, user.device);
        JsonObject root = new JsonObject();
        root.add("user", userJson(user));
        root.add("session", sessionJson(s));
        return json(201, root);
    }

    private Reply resendConfirmation(Req r) {
        UserRec u = null;
        SessionRec s = session(r);
        if (s != null) {
            u = users.get(s.userId);
        }
        JsonObject body = r.json();
        if (u == null && str(body, "email") != null) {
            u = userByEmail(str(body, "email"));
        }
        if (u == null && body.has("id")) {
            u = users.get(body.get("id").getAsLong());
        }
        if (u == null) {
            return error(404, "no such user");
        }
        if (u.confirmedAt != null) {
            return error(422, "email already confirmed");
        }
        newConfirmation(u);
        JsonObject root = new JsonObject();
        root.addProperty("email", u.email);
        root.addProperty("sent", true);
        return json(200, root);
    }

    /**
     * Nothing is mailed, although resendConfirmation answers sent: true. The link lives only in
     * confirmTokens, for confirmationLink and the verbose log, and a new link voids the previous
     * one.
     */
    private void newConfirmation(UserRec u) {
        if (u.confirmToken != null) {
            confirmTokens.remove(u.confirmToken);
        }
        u.confirmToken = token("cf");
        confirmTokens.put(u.confirmToken, u.id);
        if (verbose) {
            System.out.println("[api-stub] confirmation link for " + u.email + ": " + base + "stub/confirm?token=" + u.confirmToken);
        }
    }

    private Reply confirm(Req r) {
        Long id = confirmTokens.remove(r.q("token") == null ? "" : r.q("token"));
        UserRec u = id == null ? null : users.get(id);
        if (u == null) {
            return html(404, "Confirmation", "This confirmation link is not valid (any more).");
        }
        u.confirmToken = null;
        if (u.confirmedAt == null) {
            u.confirmedAt = now();
        }
        return html(200, "Email confirmed", "Thank you, " + esc(u.email) + " is confirmed. You can go back to the app.");
    }

    private Reply login(Req r) {
        String[] basic = basic(r);
        if (basic != null) {
            UserRec u = userByEmail(basic[0]);
            if (u == null || u.password == null || !u.password.equals(basic[1])) {
                return error(401, "invalid email or password");
            }
            return json(200, sessionJson(newSession(u, deviceOf(r))));
        }
        String liToken = linkedInHeader(r);
        if (liToken != null) {
            LiToken t = liTokens.get(liToken);
            if (t == null || t.expiresAt < now()) {
                return error(401, "invalid LinkedIn access token");
            }
            UserRec u = userByLinkedIn(t.identity);
            if (u == null) {
                return error(404, "no member is linked to this LinkedIn account");
            }
            return json(200, sessionJson(newSession(u, deviceOf(r))));
        }
        SessionRec old = prime(r);
        if (old != null) {
            // refresh: a new session token under the same prime token
            sessions.remove(old.token);
            old.token = token("st");
            old.createdAt = now();
            old.expireAt = old.createdAt + DAY;
            sessions.put(old.token, old);
            return json(200, sessionJson(old));
        }
        SessionRec s = session(r);
        if (s != null) {
            return json(200, sessionJson(s));
        }
        return error(401, "no credentials");
    }

    private Reply logout(Req r) {
        SessionRec s = session(r);
        if (s == null) {
            s = prime(r);
        }
        if (s == null) {
            return error(401, "not signed in");
        }
        sessions.remove(s.token);
        primes.remove(s.primeToken);
        return new Reply(204, null, null);
    }

    private Reply me(Req r) {
        UserRec u = signedIn(r);
        return u == null ? unauthorized() : json(200, userJson(u));
    }

    // ---- affiliation ----

    private Reply affiliationRequest(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        Org org = orgs.get(num(r.q("oid")));
        if (org == null) {
            return error(404, "no such organization");
        }
        JsonObject body = r.json();
        boolean commit = body.has("commit") && body.get("commit").getAsBoolean();
        AffRequest req = u.requests.get(org.id);
        Membership m = u.memberships.get(org.id);
        long now = now();
        if (!commit) {
            if (req != null) {
                return json(200, requestJson(u, req));
            }
            JsonObject none = new JsonObject();
            none.add("id", JsonNull.INSTANCE);
            none.addProperty("created_at", now);
            none.addProperty("updated_at", now);
            none.addProperty("committed", false);
            none.add("organization", orgRef(org));
            none.addProperty("status", m != null ? "APPROVED" : "NOT_FOUND");
            if (m != null) {
                none.add("affiliation", affiliationJson(m));
            }
            none.add("data", new JsonObject());
            return json(200, none);
        }
        if (m != null && req == null) {
            req = new AffRequest();
            req.id = String.valueOf(nextRequestId++);
            req.oid = org.id;
            req.userId = u.id;
            req.createdAt = now;
            req.updatedAt = now;
            req.committed = true;
            req.status = "APPROVED";
            req.data = new JsonObject();
            u.requests.put(org.id, req);
            return json(200, requestJson(u, req));
        }
        JsonObject data = new JsonObject();
        if (body.has("data") && body.get("data").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("data").entrySet()) {
                data.addProperty(e.getKey(), ContactQuery.text(e.getValue()));
            }
        }
        if (req != null && "PENDING".equals(req.status)) {
            req.data = data;
            req.updatedAt = now;
            return json(200, requestJson(u, req));
        }
        if (req != null && "APPROVED".equals(req.status)) {
            return json(200, requestJson(u, req));
        }
        req = new AffRequest();
        req.id = String.valueOf(nextRequestId++);
        req.oid = org.id;
        req.userId = u.id;
        req.createdAt = now;
        req.updatedAt = now;
        req.committed = true;
        req.status = "PENDING";
        req.data = data;
        u.requests.put(org.id, req);
        return json(201, requestJson(u, req));
    }

    private Reply reviewCall(Req r) {
        String email = r.q("email");
        String slug = r.q("slug");
        if (email == null || slug == null) {
            return error(400, "email and slug are needed");
        }
        // Any approve value other than "false" (case ignored), or none at all, approves. This
        // route asks for no sign-in.
        JsonObject result = decide(email, slug, !"false".equalsIgnoreCase(r.q("approve")));
        return result == null ? error(404, "no affiliation request of " + email + " to " + slug) : json(200, result);
    }

    /** Approves or denies the user's request; approval makes the user a member with a contact. */
    private JsonObject decide(String email, String slug, boolean approve) {
        UserRec u = userByEmail(email);
        Org org = orgBySlug(slug);
        if (u == null || org == null) {
            return null;
        }
        AffRequest req = u.requests.get(org.id);
        if (req == null) {
            return null;
        }
        req.updatedAt = now();
        if (!approve) {
            req.status = "DENIED";
            Membership m = u.memberships.remove(org.id);
            if (m != null && contacts.containsKey(m.contactId)) {
                contacts.get(m.contactId).remove("user_id");
            }
            return requestJson(u, req);
        }
        req.status = "APPROVED";
        if (!u.memberships.containsKey(org.id)) {
            long contactId = unclaimedContact(org, u.email);
            if (contactId < 0) {
                contactId = newContact(org, u, req.data);
            }
            List<Long> roleIds = new ArrayList<>();
            for (Role role : org.roles) {
                if (role.isDefault) {
                    roleIds.add(role.id);
                }
            }
            join(u, org, contactId, roleIds);
        }
        return requestJson(u, req);
    }

    /** A contact of the community with that email and no user yet, or -1. */
    private long unclaimedContact(Org org, String email) {
        for (JsonObject c : contacts.values()) {
            if (c.get("oid").getAsLong() == org.id && !c.has("user_id")
                    && containsIgnoreCase(ContactQuery.values(c, "emails.email"), email)) {
                return c.get("id").getAsLong();
            }
        }
        return -1;
    }

    private long newContact(Org org, UserRec u, JsonObject data) {
        JsonObject seed = new JsonObject();
        String[] names = u.name.trim().split("\\s+", 2);
        seed.addProperty("first", names[0]);
        seed.addProperty("last", names.length > 1 ? names[1] : "");
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            String key = e.getKey().toLowerCase(Locale.ROOT);
            String value = ContactQuery.text(e.getValue());
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            if (key.contains("year") && value.trim().matches("\\d{4}")) {
                seed.addProperty("year", value.trim());
            } else if (key.contains("id")) {
                seed.addProperty("remote_id", value.trim());
                JsonObject number = new JsonObject();
                number.addProperty("number", value.trim());
                JsonArray ids = new JsonArray();
                ids.add(number);
                JsonObject records = new JsonObject();
                records.add("member_ids", ids);
                seed.add("records", records);
            } else if (key.contains("first")) {
                seed.addProperty("first", value.trim());
            } else if (key.contains("last")) {
                seed.addProperty("last", value.trim());
            }
        }
        JsonArray emails = new JsonArray();
        JsonObject email = new JsonObject();
        email.addProperty("email", u.email);
        email.addProperty("type", "personal");
        email.addProperty("primary", "true");
        emails.add(email);
        seed.add("emails", emails);
        if (u.linkedinId != null) {
            seed.addProperty("linkedin", u.linkedinId);
        }
        JsonObject wire = contactFromSeed(org, seed, now());
        contacts.put(wire.get("id").getAsLong(), wire);
        return wire.get("id").getAsLong();
    }

    // ---- contacts ----

    private Reply properties(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        Org org = orgs.get(num(r.q("oid")));
        return org == null ? error(404, "no such organization") : json(200, org.properties);
    }

    private Reply search(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        Membership m = u.memberships.get(num(r.q("oid")));
        if (m == null && !u.superUser) {
            return error(403, "not a member of this community");
        }
        JsonObject body = r.json();
        JsonArray must = body.has("must") && body.get("must").isJsonArray() ? body.getAsJsonArray("must") : new JsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : visible(u, num(r.q("oid")))) {
            if (ContactQuery.matches(c, must)) {
                hits.add(c);
            }
        }
        hits.sort((a, b) -> sortKey(a).compareToIgnoreCase(sortKey(b)));
        int offset = (int) Math.max(0, num(r.q("offset")));
        int limit = r.q("limit") == null ? 20 : (int) Math.max(0, num(r.q("limit")));
        JsonArray items = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + limit; i++) {
            items.add(hits.get(i));
        }
        lastSearchTotal = hits.size();
        JsonObject page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("total", hits.size());
        page.add("items", items);
        return json(200, page);
    }

    private Reply facet(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        long oid = num(r.q("oid"));
        if (u.memberships.get(oid) == null && !u.superUser) {
            return error(403, "not a member of this community");
        }
        JsonObject body = r.json();
        JsonArray must = body.has("must") && body.get("must").isJsonArray() ? body.getAsJsonArray("must") : new JsonArray();
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject c : visible(u, oid)) {
            if (ContactQuery.matches(c, must)) {
                pool.add(c);
            }
        }
        JsonArray facets = new JsonArray();
        if (body.has("facet") && body.get("facet").isJsonArray()) {
            for (JsonElement f : body.getAsJsonArray("facet")) {
                String field = f.isJsonObject() ? str(f.getAsJsonObject(), "field") : null;
                JsonObject facet = new JsonObject();
                facet.addProperty("field", field);
                JsonArray values = new JsonArray();
                if (field != null) {
                    for (Map.Entry<String, Integer> e : ContactQuery.facet(pool, field).entrySet()) {
                        JsonObject v = new JsonObject();
                        v.addProperty("value", e.getKey());
                        v.addProperty("count", e.getValue());
                        values.add(v);
                    }
                }
                facet.add("values", values);
                facets.add(facet);
            }
        }
        JsonObject root = new JsonObject();
        root.add("facets", facets);
        return json(200, root);
    }

    private Reply contact(Req r, long id) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject c = contacts.get(id);
        if (c == null || !canSee(u, c)) {
            return error(404, "no such contact");
        }
        return json(200, forViewer(u, render(c)));
    }

    private Reply updateContact(Req r, long id) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject c = contacts.get(id);
        if (c == null || !canSee(u, c)) {
            return error(404, "no such contact");
        }
        if (!isOwn(u, c) && !canSeePrivate(u, c.get("oid").getAsLong())) {
            return error(403, "only the contact itself may change it");
        }
        JsonObject body = r.json();
        if (body.has("private") && !body.get("private").isJsonNull()) {
            c.addProperty("private", body.get("private").getAsBoolean());
        }
        c.addProperty("updated_at", now());
        return json(200, forViewer(u, render(c)));
    }

    private Reply suggest(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject body = r.json();
        long target = body.has("target_contact_id") ? body.get("target_contact_id").getAsLong() : -1;
        if (!contacts.containsKey(target)) {
            return error(404, "no such contact");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", suggestions.size() + 1);
        s.addProperty("oid", num(r.q("oid")));
        s.addProperty("target_contact_id", target);
        s.addProperty("user", u.email);
        s.addProperty("suggestion", str(body, "suggestion"));
        s.addProperty("created_at", now());
        suggestions.add(gson.toJson(s));
        return json(201, s);
    }

    private List<JsonObject> visible(UserRec u, long oid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contacts.values()) {
            if (c.get("oid").getAsLong() == oid && canSee(u, c)) {
                out.add(forViewer(u, render(c)));
            }
        }
        return out;
    }

    private boolean canSee(UserRec u, JsonObject c) {
        long oid = c.get("oid").getAsLong();
        if (u.memberships.get(oid) == null && !u.superUser) {
            return false;
        }
        return !bool(c, "private") || isOwn(u, c) || canSeePrivate(u, oid);
    }

    private boolean isOwn(UserRec u, JsonObject c) {
        return c.has("user_id") && c.get("user_id").getAsLong() == u.id;
    }

    private boolean canSeePrivate(UserRec u, long oid) {
        if (u.superUser) {
            return true;
        }
        Membership m = u.memberships.get(oid);
        Org org = orgs.get(oid);
        if (m == null || org == null) {
            return false;
        }
        for (Role role : org.roles) {
            if (role.canSeePrivate && m.roleIds.contains(role.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves out the contact's properties whose definition (contacts/v1/properties) grants none of
     * the viewer's roles, unless it is the viewer's own contact.
     */
    private JsonObject forViewer(UserRec u, JsonObject c) {
        long oid = c.get("oid").getAsLong();
        Org org = orgs.get(oid);
        Membership m = u.memberships.get(oid);
        if (isOwn(u, c) || u.superUser || org == null || m == null) {
            return c;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement p : c.getAsJsonArray("properties")) {
            JsonObject def = definition(org, str(p.getAsJsonObject(), "name"));
            if (def == null || granted(def, m)) {
                kept.add(p);
            }
        }
        c.add("properties", kept);
        if (!canSeePrivate(u, oid)) {
            // private records (a phone, an email...) reach only the contact itself and roles that see private data
            for (String list : new String[]{"emails", "phones", "educations", "employments"}) {
                JsonArray shown = new JsonArray();
                for (JsonElement item : c.has(list) ? c.getAsJsonArray(list) : new JsonArray()) {
                    JsonArray ps = item.getAsJsonObject().getAsJsonArray("properties");
                    if (ps == null || ps.size() == 0 || !bool(ps.get(0).getAsJsonObject(), "private")) {
                        shown.add(item);
                    }
                }
                c.add(list, shown);
            }
        }
        return c;
    }

    private static JsonObject definition(Org org, String name) {
        for (JsonElement d : org.properties) {
            if (d.getAsJsonObject().get("name").getAsString().equals(name)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean granted(JsonObject def, Membership m) {
        for (JsonElement perm : def.getAsJsonArray("permissions")) {
            if (m.roleIds.contains(perm.getAsJsonObject().get("actor_role_id").getAsLong())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the contact as answered, with its LinkedIn profile when it is linked. */
    private JsonObject render(JsonObject stored) {
        JsonObject c = stored.deepCopy();
        String li = linkedInOfContact(stored);
        if (li != null && linkedIn.containsKey(li)) {
            JsonObject id = linkedIn.get(li);
            JsonObject p = new JsonObject();
            p.addProperty("id", li);
            JsonArray props = new JsonArray();
            props.add(prop("location", str(id, "location"), false));
            props.add(prop("headline", str(id, "headline"), false));
            JsonObject industry = id.has("industry") ? id.getAsJsonObject("industry") : new JsonObject();
            props.add(prop("industry_code", str(industry, "code"), false));
            JsonArray group = industry.has("group") ? industry.getAsJsonArray("group") : new JsonArray();
            props.add(prop("industry_group", group.size() > 0 ? group.get(0).getAsString() : null, false));
            props.add(prop("industry_description", str(industry, "description"), false));
            props.add(prop("picture_url", withBase(str(id, "picture_url")), false));
            props.add(prop("public_profile_url", str(id, "profile_url"), false));
            props.add(prop("uid", li, false));
            p.add("properties", props);
            c.add("linkedin", p);
            JsonArray positions = new JsonArray();
            if (id.has("positions")) {
                for (JsonElement e : id.getAsJsonArray("positions")) {
                    JsonObject pos = e.getAsJsonObject();
                    JsonObject flat = new JsonObject();
                    flat.addProperty("title", str(pos, "title"));
                    flat.addProperty("company_name", pos.has("company") ? str(pos.getAsJsonObject("company"), "name") : null);
                    flat.addProperty("is_current", str(pos, "is_current"));
                    positions.add(item(flat));
                }
            }
            c.add("linkedin_positions", positions);
            JsonObject identity = new JsonObject();
            identity.addProperty("id", 900000L + stored.get("id").getAsLong());
            identity.addProperty("type", "linkedin_id");
            identity.addProperty("value", li);
            c.getAsJsonArray("identities").add(identity);
        }
        return c;
    }

    private String linkedInOfContact(JsonObject c) {
        if (c.has("user_id")) {
            UserRec u = users.get(c.get("user_id").getAsLong());
            if (u != null) {
                return u.linkedinId;
            }
        }
        return contactLinkedIn.get(c.get("id").getAsLong());
    }

    private static String sortKey(JsonObject c) {
        List<String> last = ContactQuery.values(c, "name_last");
        List<String> first = ContactQuery.values(c, "name_first");
        return (last.isEmpty() ? "" : last.get(0)) + " " + (first.isEmpty() ? "" : first.get(0));
    }

    // ---- LinkedIn ----

    private Reply linkedInAuth(Req r) {
        String callback = r.q("callback_url");
        if (callback == null || callback.isEmpty()) {
            return error(400, "callback_url is needed");
        }
        String state = token("state");
        liStates.put(state, callback);
        JsonObject root = new JsonObject();
        root.addProperty("authorize_url", base + "stub/linkedin/authorize?state=" + state);
        return json(200, root);
    }

    /** LinkedIn's sign-in page, played by the stand-in: it signs in at once and redirects. */
    private Reply linkedInPage(Req r) {
        // Unlike LinkedIn's authorization page, which asks the member to sign in and grant access,
        // this page answers at once with a 302 to the callback, carrying a fresh code and the
        // state. The identity is the as parameter when it is known. Otherwise it is the one set by
        // nextLinkedInIdentity, which stays set for later visits, and otherwise a newly invented
        // member.
        String state = r.q("state");
        String callback = state == null ? null : liStates.get(state);
        if (callback == null) {
            return html(400, "LinkedIn", "Unknown sign-in request.");
        }
        String identity = r.q("as");
        if (identity == null || !linkedIn.containsKey(identity)) {
            identity = nextLinkedIn != null && linkedIn.containsKey(nextLinkedIn) ? nextLinkedIn : newLinkedInIdentity();
        }
        LiCode code = new LiCode();
        code.state = state;
        code.identity = identity;
        String c = token("code");
        liCodes.put(c, code);
        String target = callback + (callback.contains("?") ? "&" : "?") + "code=" + enc(c) + "&state=" + enc(state);
        Reply reply = html(302, "LinkedIn", "Signed in to LinkedIn as " + esc(fullName(linkedIn.get(identity)))
                + ". <a href=\"" + esc(target) + "\">Continue to the app</a>");
        reply.headers.put("Location", target);
        return reply;
    }

    /**
     * Invents members in turn from four name pairs, with made-up email addresses and no
     * connections. From the fifth on, the counter is added to the last name: the fifth call gives
     * Sasha Okafor 5 with id li-new-5.
     */
    private String newLinkedInIdentity() {
        String[][] names = {{"Sasha", "Okafor"}, {"Jules", "Marchetti"}, {"Noor", "Qasim"}, {"Remy", "Castell"}};
        String[] n = names[newLinkedIn % names.length];
        newLinkedIn++;
        JsonObject li = new JsonObject();
        String id = "li-new-" + newLinkedIn;
        li.addProperty("id", id);
        li.addProperty("first_name", n[0]);
        li.addProperty("last_name", n[1] + (newLinkedIn > names.length ? " " + newLinkedIn : ""));
        li.addProperty("email", n[0].toLowerCase(Locale.ROOT) + "." + newLinkedIn + "@linkedin.example");
        li.addProperty("headline", "Product Manager");
        li.addProperty("location", "Greater Boston Area");
        li.addProperty("country", "us");
        li.addProperty("connection_count", 120);
        li.addProperty("picture_url", "{{base}}stub/images/0a66c2.png");
        li.addProperty("profile_url", "https://www.linkedin.example/in/" + id);
        JsonObject industry = new JsonObject();
        industry.addProperty("code", "4");
        industry.addProperty("description", "Computer Software");
        JsonArray group = new JsonArray();
        group.add("Technology");
        industry.add("group", group);
        li.add("industry", industry);
        li.add("positions", new JsonArray());
        li.add("connections", new JsonArray());
        linkedIn.put(id, li);
        return id;
    }

    private Reply linkedInCallback(Req r) {
        LiCode code = r.q("code") == null ? null : liCodes.get(r.q("code"));
        // Codes are single-use and tied to their state, but they never lapse with time, whereas
        // LinkedIn's own authorization codes expire after a short while.
        if (code == null || code.used || !code.state.equals(r.q("state"))) {
            // the app reads 500 from this call as "invalid LinkedIn code"
            return error(500, "invalid or used authorization code");
        }
        code.used = true;
        liStates.remove(code.state);
        LiToken t = new LiToken();
        t.identity = code.identity;
        t.expiresAt = now() + 60 * DAY;
        String token = token("li");
        liTokens.put(token, t);
        JsonObject root = new JsonObject();
        root.addProperty("linkedin_access_token", token);
        root.addProperty("expires_at", t.expiresAt);
        return json(200, root);
    }

    private Reply linkedInDeleteTokens(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        int n = 0;
        for (java.util.Iterator<LiToken> it = liTokens.values().iterator(); it.hasNext(); ) {
            if (it.next().identity.equals(u.linkedinId)) {
                it.remove();
                n++;
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("deleted", n);
        return json(200, root);
    }

    private Reply linkedInActivate(Req r) {
        LiToken t = liToken(r.q("linkedin_access_token"));
        if (t == null) {
            return error(403, "invalid LinkedIn access token");
        }
        return userByLinkedIn(t.identity) != null ? new Reply(204, null, null) : error(404, "no member linked to this LinkedIn account");
    }

    private Reply linkedInRegister(Req r) {
        LiToken t = liToken(r.q("linkedin_access_token"));
        if (t == null) {
            return error(403, "invalid LinkedIn access token");
        }
        if (userByLinkedIn(t.identity) != null) {
            return error(409, "this LinkedIn account is already linked");
        }
        JsonObject li = linkedIn.get(t.identity);
        String email = str(li, "email");
        if (email == null) {
            email = t.identity + "@linkedin.example";
        }
        // a signed-in member (linking from Settings or a profile) gets the identity on their own account
        UserRec u = signedIn(r) != null ? signedIn(r) : userByEmail(email);
        if (u == null) {
            u = new UserRec();
            u.id = nextUserId++;
            u.email = email;
            u.name = fullName(li);
            u.createdAt = now();
            users.put(u.id, u);
        }
        u.linkedinId = t.identity;
        if (u.confirmedAt == null) {
            u.confirmedAt = now(); // LinkedIn has verified the address
        }
        return json(201, userJson(u));
    }

    private Reply linkedInAssociation(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject root = new JsonObject();
        if (u.linkedinId != null && linkedIn.containsKey(u.linkedinId)) {
            root.add("linkedin", profile(u.linkedinId, null, 0));
        }
        return json(200, root);
    }

    private Reply linkedInAssociate(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        LiToken t = liToken(r.q("linkedin_access_token"));
        if (t == null) {
            return error(403, "invalid LinkedIn access token");
        }
        UserRec other = userByLinkedIn(t.identity);
        if (other != null && other != u) {
            return error(409, "this LinkedIn account is linked to another member");
        }
        u.linkedinId = t.identity;
        return json(200, profile(t.identity, null, 0));
    }

    private Reply linkedInDisassociate(Req r) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        if (u.linkedinId == null) {
            return error(404, "no LinkedIn account is linked");
        }
        for (Membership m : u.memberships.values()) {
            contactLinkedIn.remove(m.contactId);
        }
        u.linkedinId = null;
        return new Reply(204, null, null);
    }

    private Reply linkedInContact(Req r, long contactId) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject c = contacts.get(contactId);
        if (c == null || !canSee(u, c)) {
            return error(404, "no such contact");
        }
        JsonObject root = new JsonObject();
        String li = linkedInOfContact(c);
        if (li != null && linkedIn.containsKey(li)) {
            root.add("linkedin", profile(li, u.linkedinId, c.get("oid").getAsLong()));
        }
        return json(200, root);
    }

    private Reply linkedInConnect(Req r, long pathNumber) {
        UserRec u = signedIn(r);
        if (u == null) {
            return unauthorized();
        }
        long queryNumber = num(r.q("user_id"));
        // the app puts the community into the path and the contact into user_id; either way round
        long contactId = contacts.containsKey(pathNumber) ? pathNumber : queryNumber;
        long oid = contactId == pathNumber ? queryNumber : pathNumber;
        if (!contacts.containsKey(contactId)) {
            return error(404, "no such contact");
        }
        JsonObject body = r.json();
        JsonObject s = new JsonObject();
        s.addProperty("oid", oid);
        s.addProperty("contact_id", contactId);
        s.addProperty("user", u.email);
        s.addProperty("subject", str(body, "subject"));
        s.addProperty("message", str(body, "message"));
        connects.add(gson.toJson(s));
        return json(201, s);
    }

    /** A LinkedIn Profile {properties, identities, relationship} as seen by the viewer's identity. */
    private JsonObject profile(String id, String viewer, long oid) {
        JsonObject li = linkedIn.get(id);
        JsonObject props = new JsonObject();
        for (String k : new String[]{"first_name", "last_name", "maiden_name", "headline", "location", "country",
                "connection_count", "connection_count_capped", "picture_url", "profile_url", "standard_profile_url",
                "positions", "industry"}) {
            if (li.has(k)) {
                props.add(k, li.get(k).deepCopy());
            }
        }
        if (props.has("picture_url")) {
            props.addProperty("picture_url", withBase(props.get("picture_url").getAsString()));
        }
        if (!props.has("standard_profile_url") && props.has("profile_url")) {
            props.add("standard_profile_url", props.get("profile_url"));
        }
        JsonObject identities = new JsonObject();
        identities.addProperty("linkedin_id", id);
        for (JsonObject c : contacts.values()) {
            if (id.equals(linkedInOfContact(c)) && (oid == 0 || c.get("oid").getAsLong() == oid)) {
                identities.addProperty("contact_id", c.get("id").getAsLong());
                identities.addProperty("contact_oid", c.get("oid").getAsLong());
                break;
            }
        }
        JsonObject rel = new JsonObject();
        List<String> theirs = connections(id);
        JsonArray shared = new JsonArray();
        int distance = 0;
        if (viewer != null && !viewer.equals(id)) {
            List<String> mine = connections(viewer);
            for (String other : theirs) {
                if (mine.contains(other) && linkedIn.containsKey(other)) {
                    JsonObject sp = profile(other, null, oid);
                    sp.remove("relationship");
                    shared.add(sp);
                }
            }
            distance = mine.contains(id) || theirs.contains(viewer) ? 1 : shared.size() > 0 ? 2 : 3;
        } else if (viewer == null && oid != 0) {
            distance = -1; // the viewer has no LinkedIn account
        }
        rel.add("shared_connections", shared);
        rel.addProperty("distance", distance);
        rel.addProperty("related_connection_count", viewer == null ? theirs.size() : shared.size());
        JsonObject p = new JsonObject();
        p.add("properties", props);
        p.add("identities", identities);
        p.add("relationship", rel);
        return p;
    }

    private List<String> connections(String id) {
        List<String> out = new ArrayList<>();
        JsonObject li = linkedIn.get(id);
        if (li != null && li.has("connections")) {
            for (JsonElement e : li.getAsJsonArray("connections")) {
                out.add(e.getAsString());
            }
        }
        for (JsonObject other : linkedIn.values()) {
            if (other.has("connections") && other.getAsJsonArray("connections").contains(new JsonPrimitive(id))
                    && !out.contains(str(other, "id"))) {
                out.add(str(other, "id"));
            }
        }
        return out;
    }

    private LiToken liToken(String token) {
        LiToken t = token == null ? null : liTokens.get(token);
        return t == null || t.expiresAt < now() ? null : t;
    }

    // ---- JSON of the records ----

    private JsonObject orgRef(Org o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("name", o.name);
        j.addProperty("slug", o.slug);
        return j;
    }

    private JsonObject userJson(UserRec u) {
        JsonObject j = new JsonObject();
        j.addProperty("id", u.id);
        j.addProperty("name", u.name);
        j.addProperty("email", u.email);
        j.addProperty("super_user", u.superUser);
        if (u.confirmedAt != null) {
            j.addProperty("confirmed_at", u.confirmedAt);
        }
        JsonArray affiliations = new JsonArray();
        for (Membership m : u.memberships.values()) {
            affiliations.add(affiliationJson(m));
        }
        j.add("affiliations", affiliations);
        JsonArray requests = new JsonArray();
        for (AffRequest r : u.requests.values()) {
            requests.add(requestJson(u, r));
        }
        j.add("affiliation_requests", requests);
        return j;
    }

    private JsonObject affiliationJson(Membership m) {
        Org org = orgs.get(m.oid);
        JsonObject j = new JsonObject();
        j.addProperty("id", m.id);
        j.addProperty("contact_id", m.contactId);
        JsonArray roles = new JsonArray();
        for (Role role : org.roles) {
            if (m.roleIds.contains(role.id)) {
                JsonObject rj = new JsonObject();
                rj.addProperty("id", role.id);
                rj.addProperty("name", role.name);
                rj.addProperty("organization_id", role.oid);
                rj.addProperty("default", role.isDefault);
                rj.addProperty("can_see_private_data", role.canSeePrivate);
                JsonObject ar = new JsonObject();
                ar.add("role", rj);
                roles.add(ar);
            }
        }
        j.add("affiliation_roles", roles);
        j.add("organization", orgRef(org));
        return j;
    }

    private JsonObject requestJson(UserRec u, AffRequest r) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        j.addProperty("created_at", r.createdAt);
        j.addProperty("updated_at", r.updatedAt);
        j.addProperty("committed", r.committed);
        j.add("organization", orgRef(orgs.get(r.oid)));
        j.addProperty("status", r.status);
        Membership m = u.memberships.get(r.oid);
        if ("APPROVED".equals(r.status) && m != null) {
            j.add("affiliation", affiliationJson(m));
        }
        j.add("data", r.data == null ? new JsonObject() : r.data.deepCopy());
        return j;
    }

    private JsonObject sessionJson(SessionRec s) {
        JsonObject j = new JsonObject();
        j.add("user", userJson(users.get(s.userId)));
        j.addProperty("token", s.token);
        j.addProperty("prime_token", s.primeToken);
        j.addProperty("created_at", s.createdAt);
        j.addProperty("expire_at", s.expireAt);
        return j;
    }

    // ---- credentials ----

    private SessionRec newSession(UserRec u, String device) {
        SessionRec s = new SessionRec();
        s.token = token("st");
        s.primeToken = token("pt");
        s.userId = u.id;
        s.createdAt = now();
        s.expireAt = s.createdAt + DAY;
        s.device = device;
        sessions.put(s.token, s);
        primes.put(s.primeToken, s);
        return s;
    }

    /** Every header and query value, and its parts, that could carry a token. */
    private static List<String> candidates(Req r) {
        List<String> out = new ArrayList<>();
        List<String> values = new ArrayList<>(r.query.values());
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            values.addAll(h.getValue());
        }
        for (String v : values) {
            if (v == null) {
                continue;
            }
            out.add(v.trim());
            Collections.addAll(out, v.split("[\\s,;=:\"]+"));
        }
        return out;
    }

    private SessionRec session(Req r) {
        long now = now();
        for (String c : candidates(r)) {
            SessionRec s = sessions.get(c);
            if (s != null && s.expireAt > now) {
                return s;
            }
        }
        return null;
    }

    private SessionRec prime(Req r) {
        for (String c : candidates(r)) {
            SessionRec s = primes.get(c);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private UserRec signedIn(Req r) {
        SessionRec s = session(r);
        return s == null ? null : users.get(s.userId);
    }

    /** {email, password} from a "Basic base64(email:password)" header value, or null. */
    private static String[] basic(Req r) {
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            for (String v : h.getValue()) {
                if (v != null && v.trim().regionMatches(true, 0, "Basic ", 0, 6)) {
                    try {
                        String plain = new String(Base64.getDecoder().decode(v.trim().substring(6).trim()), StandardCharsets.UTF_8);
                        int colon = plain.indexOf(':');
                        if (colon > 0) {
                            return new String[]{plain.substring(0, colon), plain.substring(colon + 1)};
                        }
                    } catch (IllegalArgumentException e) {
                        // not base64: not basic credentials
                    }
                }
            }
        }
        return null;
    }

    /** The LinkedIn access token of a header named like LinkedIn, or any known LinkedIn token sent in a header. */
    private String linkedInHeader(Req r) {
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            if (h.getKey() != null && h.getKey().toLowerCase(Locale.ROOT).contains("linkedin")) {
                for (String v : h.getValue()) {
                    String t = v.trim();
                    if (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
                        t = t.substring(7).trim();
                    }
                    return t;
                }
            }
            for (String v : h.getValue()) {
                for (String part : v.split("[\\s,;=:\"]+")) {
                    if (liTokens.containsKey(part)) {
                        return part;
                    }
                }
            }
        }
        return null;
    }

    private static String deviceOf(Req r) {
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            if (h.getKey() != null && h.getKey().toLowerCase(Locale.ROOT).contains("device")) {
                return h.getValue().isEmpty() ? null : h.getValue().get(0);
            }
        }
        return null;
    }

    // ---- lookups ----

    private Org orgBySlug(String slug) {
        for (Org o : orgs.values()) {
            if (o.slug.equalsIgnoreCase(slug)) {
                return o;
            }
        }
        return null;
    }

    private static Role roleByName(Org org, String name) {
        for (Role r : org.roles) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        throw new IllegalArgumentException("no role " + name + " in " + org.slug);
    }

    private UserRec userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (UserRec u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private UserRec userByLinkedIn(String id) {
        for (UserRec u : users.values()) {
            if (id.equals(u.linkedinId)) {
                return u;
            }
        }
        return null;
    }

    // ---- replies ----

    private Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int code, String message) {
        JsonObject j = new JsonObject();
        j.addProperty("error", message);
        return json(code, j);
    }

    /** {"errors":{field:[message]}, "error": "field message"} */
    private Reply errors(int code, String field, String message) {
        JsonObject j = new JsonObject();
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        j.add("errors", errors);
        j.addProperty("error", field + " " + message);
        return json(code, j);
    }

    private Reply unauthorized() {
        return error(401, "not signed in or the session has ended");
    }

    private static Reply html(int code, String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + bodyHtml + "</p></body></html>";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Reply index() {
        StringBuilder b = new StringBuilder("Stand-in for the community's REST API. Communities: ");
        for (Org o : orgs.values()) {
            b.append(esc(o.name)).append(" (").append(esc(o.slug)).append(", oid ").append(o.id).append("); ");
        }
        return html(200, "API stand-in", b.toString());
    }

    /** A 48x48 PNG of one colour (logos and pictures of the seed point here). */
    private static Reply png(String hex) {
        // Any six-hex-digit path gives a 48-pixel square of that single colour, so seed pictures
        // and logos load without real image files.
        int rgb = Integer.parseInt(hex, 16);
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    // ---- small helpers ----

    /** The seed writes "{{base}}" for the stand-in's own address (its port is only known at start). */
    private JsonElement withBase(JsonElement e) {
        return JsonParser.parseString(gson.toJson(e).replace("{{base}}", base));
    }

    private String withBase(String s) {
        return s == null ? null : s.replace("{{base}}", base);
    }

    private static boolean is(String method, String wanted) {
        return method.equals(wanted);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static long num(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String str(JsonObject o, String key) {
        return o == null ? null : ContactQuery.text(o.get(key));
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    private static boolean containsIgnoreCase(List<String> list, String v) {
        for (String s : list) {
            if (s != null && s.equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    private static String fullName(JsonObject li) {
        return ((str(li, "first_name") == null ? "" : str(li, "first_name")) + " "
                + (str(li, "last_name") == null ? "" : str(li, "last_name"))).trim();
    }

    private static String token(String kind) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder(kind).append('_');
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
