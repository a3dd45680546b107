/*
 * In-memory stand-in for the remote account server, written from the calls that this client
 * (HttpClientCyreraAccountClient) makes; it is not the real service. It keeps accounts, OAuth
 * clients, connections, spaces with their members, invitations and groups, and the spaces that
 * trial applications made, in memory. It reads and writes JSON on plain maps and lists, not on
 * the client's model classes.
 */
package jp.co.cyrera.account.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class AccountServerStub {
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Map<String, Object>> clients = new LinkedHashMap<>();
    private final Map<String, Set<String>> connections = new HashMap<>();
    private final Map<String, Map<String, Object>> spaces = new LinkedHashMap<>();
    /** The key of each space that a trial application made, with that application's client id. */
    private final Map<String, String> trialSpaceClients = new HashMap<>();
    private final List<String> reminders = new ArrayList<>();
    private HttpServer server;

    /** Starts the server on a free port of 127.0.0.1 and answers its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseURL();
    }

    public String getBaseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The emails that a password reminder was sent to, in order. */
    public List<String> getReminders() {
        return reminders;
    }

    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String contentType;

        Failure(int status, String contentType, String message) {
            super(message);
            this.status = status;
            this.contentType = contentType;
        }
    }

    private static Failure notFound(String what) {
        return new Failure(404, null, what + " not found");
    }

    private static Failure refused(String message) {
        return new Failure(400, "application/json", message);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json";
        byte[] body;
        try {
            Object result = route(exchange);
            if (result instanceof String) {
                contentType = "text/plain";
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                body = result == null ? null : mapper.writeValueAsBytes(result);
            }
        } catch (Failure f) {
            status = f.status;
            contentType = f.contentType;
            if (contentType == null) {
                body = null;
            } else if (contentType.equals("application/json")) {
                body = mapper.writeValueAsBytes(Collections.singletonList(Collections.singletonMap("message", f.getMessage())));
            } else {
                body = f.getMessage().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        }
        boolean empty = body == null || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (method.equals("HEAD") && path.equals("/status")) {
            return null;
        }
        if (!path.startsWith("/api/v6/")) {
            throw notFound(path);
        }
        // The second and fourth segments are ids; the others name the resource.
        String[] p = path.substring("/api/v6/".length()).split("/");
        StringBuilder shape = new StringBuilder(method);
        for (int i = 0; i < p.length; i++) {
            shape.append(i == 0 ? " " : "/").append(i % 2 == 1 ? "*" : p[i]);
        }
        switch (shape.toString()) {
            case "POST account": {
                Map<String, Object> body = readBody(exchange);
                return newAccount(str(body, "email"), str(body, "name"), str(body, "password"));
            }
            case "HEAD account":
                if (findByEmail(query.get("email")) == null) {
                    throw notFound("account");
                }
                return null;
            case "GET account/*":
                return account(p[1]);
            case "GET account/*/spaces":
                return spacesOf(p[1]);
            case "PUT account/*/oauth/*":
                account(p[1]);
                connections.computeIfAbsent(p[1], k -> new LinkedHashSet<>()).add(p[3]);
                return client(p[3]).get("app");
            case "DELETE account/*/oauth/*": {
                account(p[1]);
                Object app = client(p[3]).get("app");
                if (!connections.getOrDefault(p[1], Collections.emptySet()).remove(p[3])) {
                    throw notFound("connection");
                }
                return app;
            }
            case "GET account/*/oauth/*":
                expect(p[3], "app");
                return connectedApps(p[1]);
            case "GET account/*/launchbox/*":
                expect(p[3], "token");
                account(p[1]);
                return Collections.singletonMap("token", generate());
            case "POST oauth":
                return registerClient(readBody(exchange));
            case "DELETE oauth/*": {
                Map<String, Object> client = client(p[1]);
                clients.remove(p[1]);
                for (Set<String> connected : connections.values()) {
                    connected.remove(p[1]);
                }
                return client;
            }
            case "POST spaces": {
                Map<String, Object> body = readBody(exchange);
                if (spaces.containsKey(str(body, "key"))) {
                    throw refused("space key is already taken: " + str(body, "key"));
                }
                return newSpace(str(body, "key"), str(body, "name"), account(query.get("operator")));
            }
            case "GET spaces/*":
                return space(p[1]);
            case "GET spaces/*/statuses/*":
                space(p[1]);
                client(p[3]);
                return Collections.singletonMap("status", p[3].equals(trialSpaceClients.get(p[1])) ? "trial" : "unpaid");
            case "POST spaces/*/invitations":
                account(query.get("operator"));
                return invite(space(p[1]), readBody(exchange));
            case "DELETE spaces/*/invitations/*": {
                account(query.get("operator"));
                List<Map<String, Object>> members = members(space(p[1]));
                for (Map<String, Object> member : members) {
                    if (Boolean.TRUE.equals(member.get("inviting")) && p[3].equals(idOf(member))) {
                        members.remove(member);
                        return member;
                    }
                }
                throw notFound("invitation");
            }
            case "POST spaces/*/members":
                account(query.get("operator"));
                return addMembers(space(p[1]), readBody(exchange));
            case "POST spaces/*/groups":
                account(query.get("operator"));
                return addGroups(space(p[1]), (List<Map<String, Object>>) read(exchange));
            case "POST applications":
                return startTrial(readBody(exchange));
            case "POST signin": {
                Map<String, Object> body = readBody(exchange);
                Map<String, Object> account = findByEmail(str(body, "email"));
                if (account == null || !Objects.equals(passwords.get(account.get("cyrera_id")), str(body, "password"))) {
                    throw new Failure(400, "text/plain", "wrong email or password");
                }
                return generate();
            }
            case "POST signup": {
                Map<String, Object> body = readBody(exchange);
                Map<String, Object> account = newAccount(str(body, "email"), str(body, "name"), str(body, "password"));
                Map<String, Object> response = new LinkedHashMap<>();
                response.put("account", account);
                response.put("completion_url", completionUrl(str(body, "redirect_uri"), "cyrera_id", account.get("cyrera_id")));
                return response;
            }
            case "POST reminder": {
                String email = str(readBody(exchange), "email");
                if (findByEmail(email) == null) {
                    throw notFound("account");
                }
                reminders.add(email);
                return Collections.singletonMap("email", email);
            }
            default:
                throw notFound(path);
        }
    }

    private Map<String, Object> newAccount(String email, String name, String password) {
        if (findByEmail(email) != null) {
            throw refused("email is already taken: " + email);
        }
        String id = generate();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("cyrera_id", id);
        account.put("email", email);
        account.put("name", name);
        accounts.put(id, account);
        if (password != null) {
            passwords.put(id, password);
        }
        return account;
    }

    private Map<String, Object> findByEmail(String email) {
        for (Map<String, Object> account : accounts.values()) {
            if (Objects.equals(account.get("email"), email)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> account(String cyreraId) {
        Map<String, Object> account = accounts.get(cyreraId);
        if (account == null) {
            throw notFound("account");
        }
        return account;
    }

    private Map<String, Object> client(String clientId) {
        Map<String, Object> client = clients.get(clientId);
        if (client == null) {
            throw notFound("client");
        }
        return client;
    }

    private Map<String, Object> space(String key) {
        Map<String, Object> space = spaces.get(key);
        if (space == null) {
            throw notFound("space");
        }
        return space;
    }

    private static List<Map<String, Object>> members(Map<String, Object> space) {
        return (List<Map<String, Object>>) space.get("members");
    }

    private static Object idOf(Map<String, Object> member) {
        return ((Map<String, Object>) member.get("account")).get("cyrera_id");
    }

    private List<Map<String, Object>> spacesOf(String cyreraId) {
        account(cyreraId);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> space : spaces.values()) {
            for (Map<String, Object> member : members(space)) {
                if (!Boolean.TRUE.equals(member.get("inviting")) && cyreraId.equals(idOf(member))) {
                    result.add(space);
                    break;
                }
            }
        }
        return result;
    }

    /** For a path whose fourth segment names a resource, not an id. */
    private static void expect(String segment, String resource) {
        if (!segment.equals(resource)) {
            throw notFound(segment);
        }
    }

    private List<Object> connectedApps(String cyreraId) {
        account(cyreraId);
        List<Object> apps = new ArrayList<>();
        for (String clientId : connections.getOrDefault(cyreraId, Collections.emptySet())) {
            apps.add(clients.get(clientId).get("app"));
        }
        return apps;
    }

    private Map<String, Object> registerClient(Map<String, Object> client) {
        String clientId = str(client, "client_id");
        if (clients.containsKey(clientId)) {
            throw refused("client id is already taken: " + clientId);
        }
        clients.put(clientId, client);
        return client;
    }

    private Map<String, Object> newSpace(String key, String name, Map<String, Object> admin) {
        Map<String, Object> space = new LinkedHashMap<>();
        space.put("key", key);
        space.put("name", name);
        space.put("members", new ArrayList<>(Collections.singletonList(member("admin", admin))));
        spaces.put(key, space);
        return space;
    }

    private static Map<String, Object> member(String role, Map<String, Object> account) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("role", role);
        member.put("inviting", false);
        member.put("account", account);
        return member;
    }

    private List<Map<String, Object>> invite(Map<String, Object> space, Map<String, Object> body) {
        List<Map<String, Object>> invited = new ArrayList<>();
        for (Map<String, Object> wanted : (List<Map<String, Object>>) body.get("members")) {
            Map<String, Object> account = findByEmail(str(wanted, "email"));
            if (account == null) {
                account = newAccount(str(wanted, "email"), null, null);
            }
            Map<String, Object> invitation = new LinkedHashMap<>();
            invitation.put("cyrera_id", account.get("cyrera_id"));
            invitation.put("expire", System.currentTimeMillis() + WEEK_MILLIS);
            invitation.put("space_join_url", getBaseURL() + "spaces/" + space.get("key") + "/join/" + generate());
            Map<String, Object> member = member(str(wanted, "role"), account);
            member.put("inviting", true);
            member.put("invitation", invitation);
            invited.add(member);
        }
        members(space).addAll(invited);
        return invited;
    }

    private List<Map<String, Object>> addMembers(Map<String, Object> space, Map<String, Object> body) {
        List<Map<String, Object>> added = new ArrayList<>();
        for (Map<String, Object> wanted : (List<Map<String, Object>>) body.get("members")) {
            Map<String, Object> given = (Map<String, Object>) wanted.get("account");
            Map<String, Object> account = given == null ? null
                    : given.get("cyrera_id") != null ? accounts.get(str(given, "cyrera_id")) : findByEmail(str(given, "email"));
            if (account == null) {
                throw refused("unknown account: " + given);
            }
            added.add(member(str(wanted, "role"), account));
        }
        for (Map<String, Object> member : added) {
            members(space).removeIf(m -> idOf(m).equals(idOf(member)));
            members(space).add(member);
        }
        return added;
    }

    private List<Map<String, Object>> addGroups(Map<String, Object> space, List<Map<String, Object>> wanted) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : wanted) {
            List<Map<String, Object>> groupMembers = new ArrayList<>();
            for (Map<String, Object> given : (List<Map<String, Object>>) group.get("members")) {
                Map<String, Object> account = accounts.get(idOf(given));
                if (account == null) {
                    throw refused("unknown account: " + given.get("account"));
                }
                Map<String, Object> member = new LinkedHashMap<>(given);
                member.put("account", account);
                member.put("created", now);
                member.put("updated", now);
                groupMembers.add(member);
            }
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("name", group.get("name"));
            stored.put("members", groupMembers);
            groups.add(stored);
        }
        ((List<Object>) space.computeIfAbsent("groups", k -> new ArrayList<>())).addAll(groups);
        return groups;
    }

    private Map<String, Object> startTrial(Map<String, Object> body) {
        String clientId = str(body, "client_id");
        if (!clients.containsKey(clientId)) {
            throw refused("unknown client: " + clientId);
        }
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("id", generate());
        application.put("plan_key", body.get("plan_key"));
        application.put("client_id", clientId);
        application.put("trial_term_days", body.get("trial_term_days"));
        Map<String, Object> response = new LinkedHashMap<>();
        if (body.get("email") != null) {
            Map<String, Object> account = newAccount(str(body, "email"), str(body, "name"), str(body, "password"));
            Map<String, Object> space = newSpace(generate(), str(body, "space_name"), account);
            trialSpaceClients.put(str(space, "key"), clientId);
            response.put("account", account);
            response.put("space", space);
        }
        response.put("application", application);
        response.put("completion_url", completionUrl(str(body, "redirect_uri"), "application", application.get("id")));
        return response;
    }

    private static String completionUrl(String redirectUri, String name, Object value) {
        return redirectUri == null ? null : redirectUri + "?" + name + "=" + value;
    }

    private static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    private Object read(HttpExchange exchange) {
        try {
            return mapper.readValue(exchange.getRequestBody(), Object.class);
        } catch (IOException e) {
            throw refused("unreadable body: " + e.getMessage());
        }
    }

    private Map<String, Object> readBody(HttpExchange exchange) {
        return (Map<String, Object>) read(exchange);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
