// Part of the stand-in server for the app's backends (stubserver): NSAPI user accounts (register,
// email check, login, reset and set password) and the VOGO event services (active SSIDs, user
// registration). Accounts and VOGO users are kept in memory for the server's life.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Data.o;
import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.json;
import static stubserver.StubServer.notFound;

class Accounts {
    private final Data data;
    /** Accounts by lower-cased email. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Reset tokens to the email they were issued for. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> vogoUsers = new LinkedHashMap<>();
    volatile String lastResetToken;
    private int nextId = 2001;

    Accounts(Data data) {
        this.data = data;
        for (JsonElement a : data.accounts) {
            JsonObject u = a.getAsJsonObject().deepCopy();
            u.addProperty("created_at", data.at(u.remove("created_offset_minutes").getAsInt()));
            u.addProperty("nb_connexion", 0);
            users.put(str(u, "email").toLowerCase(), u);
        }
    }

    private static StubServer.Reply error(int status, String code, String msg) {
        return json(status, o("error", o("code", code, "msg", msg)));
    }

    /** The NSAPI user shape (retrofit/nsapi/model/User); the password is never sent back. */
    private static JsonObject userJson(JsonObject u) {
        List<JsonObject> meta = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("metadata").entrySet()) meta.add(o("key", e.getKey(), "value", e.getValue()));
        return o("user_ban", 0, "id", str(u, "id"), "first_name", str(u, "first_name"), "last_ip", "127.0.0.1", "email", str(u, "email"),
                "nb_connexion", num(u, "nb_connexion", 0), "visibility", "private",
                "last_connection_time", u.has("last_connection_time") ? u.get("last_connection_time") : null, "last_name", str(u, "last_name"),
                "tenant_id", "lnr", "created_at", u.get("created_at"), "password", null, "metadata", meta);
    }

    synchronized StubServer.Reply nsapi(StubServer.Req req, String path) {
        String prefix = "/api/1/users/_/";
        if (!path.startsWith(prefix)) return notFound();
        String op = path.substring(prefix.length());
        if (req.method.equals("GET") && op.startsWith("email_not_already_used/")) {
            String email = URLDecoder.decode(op.substring("email_not_already_used/".length()), StandardCharsets.UTF_8).toLowerCase();
            return json(o("email_not_already_used", users.containsKey(email) ? 0 : 1));
        }
        if (!req.method.equals("POST")) return notFound();
        String email = req.field("email") == null ? "" : req.field("email").trim().toLowerCase();
        String password = req.field("password");
        switch (op) {
            case "login_by_email": {
                JsonObject u = users.get(email);
                if (u == null || password == null || !password.equals(str(u, "password"))) return error(401, "3", "Bad credentials");
                u.addProperty("nb_connexion", num(u, "nb_connexion", 0) + 1);
                u.addProperty("last_connection_time", System.currentTimeMillis());
                return json(o("user", userJson(u)));
            }
            case "subscribe": {
                if (email.isEmpty() || password == null || password.isEmpty()) return error(400, "1", "Missing email or password");
                if (users.containsKey(email)) return error(409, "4", "Email already used");
                JsonObject meta = new JsonObject();
                for (String k : new String[]{"metadata_favorite_club", "metadata_openfield_newsletter", "metadata_openfield_partners"}) {
                    if (req.field(k) != null) meta.addProperty(k, req.field(k));
                }
                JsonObject u = o("id", "u" + nextId++, "email", email, "password", password, "first_name", req.field("first_name"),
                        "last_name", req.field("last_name"), "created_at", System.currentTimeMillis(), "nb_connexion", 0, "metadata", meta);
                users.put(email, u);
                return json(o("user", userJson(u)));
            }
            case "reset_password": {
                if (!users.containsKey(email)) return error(404, "2", "Unknown email");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, email);
                lastResetToken = token;
                System.out.println("[stub-server] reset_password token for " + email + ": " + token);
                return json(new JsonObject());
            }
            case "set_password": {
                String token = req.field("user_token");
                String owner = token == null ? null : tokens.remove(token);
                if (owner == null) return error(400, "5", "Invalid token");
                if (password == null || password.isEmpty()) return error(400, "1", "Missing password");
                users.get(owner).addProperty("password", password);
                return json(new JsonObject());
            }
            default:
                return notFound();
        }
    }

    /** VOGO: GET activessids/{unixSeconds} (SSIDs active at that time), POST user (stores the user parameters). */
    synchronized StubServer.Reply vogo(StubServer.Req req, String path) {
        if (req.method.equals("GET") && path.matches("(event/)?activessids/\\d+")) {
            long t = Long.parseLong(path.substring(path.lastIndexOf('/') + 1)) * 1000L;
            List<JsonObject> r = new ArrayList<>();
            for (JsonElement s : data.vogo.getAsJsonArray("ssids")) {
                long from = data.at(num(s, "from_offset_minutes", 0)), to = data.at(num(s, "to_offset_minutes", 0));
                if (from <= t && t <= to) {
                    r.add(o("ssid", str(s, "ssid"), "event", str(s, "event"), "start", from / 1000L, "end", to / 1000L));
                }
            }
            return json(Data.j(r));
        }
        if (req.method.equals("POST") && path.equals("user")) {
            if (req.json == null) return error(400, "1", "JSON body expected");
            JsonObject u = req.json.deepCopy();
            String key = str(u, "deviceid") != null ? str(u, "deviceid") : "device-" + vogoUsers.size();
            u.addProperty("id", vogoUsers.containsKey(key) ? num(vogoUsers.get(key), "id", 0) : vogoUsers.size() + 1);
            vogoUsers.put(key, u);
            return json(o("data", u));
        }
        return notFound();
    }
}
