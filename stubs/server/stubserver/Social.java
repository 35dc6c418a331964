// Part of the stand-in server for the app's backends (stubserver): the Twitter REST v1.1 endpoints the
// app's Twitter kit calls (timelines, search, credentials, show, retweet, favorite) over the stored
// tweets, and the Dailymotion playlist API and player page over the stored videos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Data.o;
import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.json;
import static stubserver.StubServer.notFound;

/**
 * Serves the Twitter v1.1 and Dailymotion routes from the stored tweets, users, videos and
 * playlists. The constructor copies every tweet with retweeted and favorited set to false and
 * sorts the copies by descending id, so paging keeps the newest first. Retweet and favorite calls
 * change those copies in place, under the lock that twitter() holds, and tweetJson() rebuilds the
 * reply each time, with user counters recomputed on every call.
 */
class Social {
    private final Data data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Tweets newest first; retweet and favorite state is changed in place. */
    private final List<JsonObject> tweets = new ArrayList<>();
    private final String me;

    Social(Data data) {
        this.data = data;
        for (JsonElement u : data.tweets.getAsJsonArray("users")) users.put(str(u, "screen_name"), u.getAsJsonObject());
        for (JsonElement t : data.tweets.getAsJsonArray("tweets")) {
            JsonObject c = t.getAsJsonObject().deepCopy();
            c.addProperty("retweeted", false);
            c.addProperty("favorited", false);
            tweets.add(c);
        }
        tweets.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        me = data.tweets.get("me").getAsString();
    }

    // ------------------------------------------------------------------ Twitter

    private static StubServer.Reply twitterError(int status, int code, String msg) {
        return json(status, o("errors", List.of(o("code", code, "message", msg))));
    }

    private JsonObject userJson(String base, JsonObject u) {
        int followers = 0;
        for (JsonObject x : users.values()) if (x.has("following") && x.get("following").toString().contains("\"" + str(u, "screen_name") + "\"")) followers++;
        String img = base + "/img/tw_" + str(u, "screen_name") + ".png";
        // The lang is fixed at "fr", verified is true for everyone except me, and followers_count
        // is 1000 plus the number of stored followers, whereas Twitter reports each account's real
        // values.
        return o("id", num(u, "id", 0), "id_str", String.valueOf(num(u, "id", 0)), "name", str(u, "name"), "screen_name", str(u, "screen_name"),
                "description", str(u, "description"), "profile_image_url_https", img, "profile_image_url", img, "verified", !str(u, "screen_name").equals(me),
                "followers_count", 1000 + followers, "friends_count", u.has("following") ? u.getAsJsonArray("following").size() : 0,
                "statuses_count", count(str(u, "screen_name")), "lang", "fr");
    }

    private int count(String screenName) {
        int n = 0;
        for (JsonObject t : tweets) if (screenName.equals(str(t, "user"))) n++;
        return n;
    }

    private static String createdAt(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private JsonObject tweetJson(String base, JsonObject t) {
        String text = str(t, "text");
        JsonArray tags = new JsonArray();
        Matcher m = Pattern.compile("#([\\p{L}\\p{N}_]+)").matcher(text);
        while (m.find()) tags.add(o("text", m.group(1), "indices", List.of(m.start(), m.end())));
        long id = t.get("id").getAsLong();
        // Only hashtags are parsed from the text: urls, user_mentions and symbols are always
        // empty, and source is the fixed word "stub". Twitter instead fills every entity found in
        // the text and gives the posting client as an HTML link.
        return o("id", id, "id_str", String.valueOf(id), "created_at", createdAt(data.at(num(t, "offset_minutes", 0))), "text", text,
                "full_text", text, "display_text_range", List.of(0, text.length()), "truncated", false, "lang", "fr", "source", "stub",
                "user", userJson(base, users.get(str(t, "user"))), "retweeted", Data.flag(t, "retweeted"), "favorited", Data.flag(t, "favorited"),
                "retweet_count", num(t, "retweet_count", 0), "favorite_count", num(t, "favorite_count", 0), "retweeted_status", null,
                "in_reply_to_status_id", null, "in_reply_to_screen_name", null,
                "entities", o("hashtags", tags, "urls", new JsonArray(), "user_mentions", new JsonArray(), "symbols", new JsonArray()));
    }

    /** count (default 20), since_id (exclusive) and max_id (inclusive) over tweets kept newest first. */
    private JsonArray page(String base, StubServer.Req req, List<JsonObject> list) {
        int count = req.intParam("count", 20);
        long since = req.longParam("since_id", 0), max = req.longParam("max_id", Long.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (JsonObject t : list) {
            long id = t.get("id").getAsLong();
            if (id > since && id <= max && a.size() < count) a.add(tweetJson(base, t));
        }
        return a;
    }

    private JsonObject find(String id) {
        for (JsonObject t : tweets) if (t.get("id").getAsString().equals(id)) return t;
        return null;
    }

    /** Every token of the query (without a leading # or @) must appear in the text or the author's screen name. */
    private static boolean matches(JsonObject t, String q) {
        String hay = (str(t, "text") + " @" + str(t, "user")).toLowerCase(Locale.ROOT);
        boolean any = false;
        for (String token : q.trim().split("\\s+")) {
            String k = token.replaceFirst("^[#@]", "").toLowerCase(Locale.ROOT);
            if (k.isEmpty()) continue;
            if (!hay.contains(k)) return false;
            any = true;
        }
        return any;
    }

    synchronized StubServer.Reply twitter(StubServer.Req req, String path) {
        String base = req.base;
        Matcher rt = Pattern.compile("statuses/(retweet|unretweet)/(\\d+)\\.json").matcher(path);
        if (req.method.equals("POST") && rt.matches()) {
            JsonObject t = find(rt.group(2));
            if (t == null) return twitterError(404, 144, "No status found with that ID.");
            boolean on = rt.group(1).equals("retweet");
            // Retweeting a tweet that is already retweeted leaves retweet_count unchanged and
            // still returns a new retweet with a fresh id, whereas Twitter refuses a second
            // retweet with an error.
            if (Data.flag(t, "retweeted") != on) t.addProperty("retweet_count", num(t, "retweet_count", 0) + (on ? 1 : -1));
            t.addProperty("retweeted", on);
            if (!on) return json(tweetJson(base, t));
            JsonObject mine = tweetJson(base, t);
            long id = tweets.get(0).get("id").getAsLong() + 1;
            mine.addProperty("id", id);
            mine.addProperty("id_str", String.valueOf(id));
            mine.addProperty("created_at", createdAt(System.currentTimeMillis()));
            mine.addProperty("text", "RT @" + str(t, "user") + ": " + str(t, "text"));
            mine.add("user", userJson(base, users.get(me)));
            mine.add("retweeted_status", tweetJson(base, t));
            return json(mine);
        }
        if (req.method.equals("POST") && (path.equals("favorites/create.json") || path.equals("favorites/destroy.json"))) {
            JsonObject t = find(String.valueOf(req.p("id")));
            if (t == null) return twitterError(404, 144, "No status found with that ID.");
            boolean on = path.equals("favorites/create.json");
            // Favoriting a tweet that is already favorited, or unfavoriting one that is not,
            // returns the tweet unchanged, whereas Twitter answers both cases with an error.
            if (Data.flag(t, "favorited") != on) t.addProperty("favorite_count", num(t, "favorite_count", 0) + (on ? 1 : -1));
            t.addProperty("favorited", on);
            return json(tweetJson(base, t));
        }
        if (!req.method.equals("GET")) return notFound();
        switch (path) {
            case "statuses/user_timeline.json": {
                String name = req.p("screen_name");
                if (name == null && req.p("user_id") != null) {
                    for (JsonObject u : users.values()) if (String.valueOf(num(u, "id", 0)).equals(req.p("user_id"))) name = str(u, "screen_name");
                }
                if (name == null || !users.containsKey(name)) return twitterError(404, 34, "Sorry, that page does not exist.");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : tweets) if (name.equalsIgnoreCase(str(t, "user"))) l.add(t);
                return json(page(base, req, l));
            }
            case "statuses/home_timeline.json": {
                JsonObject u = users.get(me);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : tweets) {
                    if (me.equals(str(t, "user")) || u.get("following").toString().contains("\"" + str(t, "user") + "\"")) l.add(t);
                }
                return json(page(base, req, l));
            }
            case "search/tweets.json": {
                String q = req.p("q") == null ? "" : req.p("q");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : tweets) if (matches(t, q)) l.add(t);
                JsonArray statuses = page(base, req, l);
                return json(o("statuses", statuses, "search_metadata", o("query", q, "count", req.intParam("count", 20),
                        "max_id", statuses.size() > 0 ? statuses.get(0).getAsJsonObject().get("id") : null, "since_id", req.longParam("since_id", 0))));
            }
            case "account/verify_credentials.json":
                return json(userJson(base, users.get(me)));
            case "statuses/show.json": {
                JsonObject t = find(String.valueOf(req.p("id")));
                return t == null ? twitterError(404, 144, "No status found with that ID.") : json(tweetJson(base, t));
            }
            default:
                return notFound();
        }
    }

    // ------------------------------------------------------------------ Dailymotion

    private JsonObject video(String sig) {
        for (JsonElement v : data.videos) if (sig.equals(str(v, "sig"))) return v.getAsJsonObject();
        return null;
    }

    /** GET playlist/{id}/videos?page=1&limit=50 (counts as strings), GET embed/video/{id} (player page). */
    StubServer.Reply dailymotion(StubServer.Req req, String path) {
        Matcher pl = Pattern.compile("playlist/([^/]+)/videos").matcher(path);
        if (pl.matches()) {
            JsonObject playlist = null;
            for (JsonElement p : data.dailymotion.getAsJsonArray("playlists")) if (pl.group(1).equals(str(p, "id"))) playlist = p.getAsJsonObject();
            if (playlist == null) return json(404, o("error", o("code", 404, "message", "This playlist does not exist.", "type", "not_found")));
            int page = Math.max(req.intParam("page", 1), 1), limit = Math.max(req.intParam("limit", 10), 1);
            JsonArray ids = playlist.getAsJsonArray("videos");
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < ids.size() && i < page * limit; i++) {
                String sig = ids.get(i).getAsString();
                JsonObject v = video(sig);
                list.add(o("id", sig, "duration", String.valueOf(num(v, "duration", 0)), "thumbnail_url", req.base + "/img/video_" + sig + ".png",
                        "title", str(v, "titre")));
            }
            return json(o("page", String.valueOf(page), "limit", String.valueOf(limit), "explicit", false, "total", String.valueOf(ids.size()),
                    "has_more", page * limit < ids.size(), "list", list));
        }
        Matcher em = Pattern.compile("embed/video/([^/]+)").matcher(path);
        if (em.matches()) {
            JsonObject v = video(em.group(1));
            if (v == null) return StubServer.text(404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Vidéo introuvable</title></head><body><h1>Vidéo introuvable</h1></body></html>");
            String title = str(v, "titre").replace("&", "&amp;").replace("<", "&lt;");
            return StubServer.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head>\n<body><h1>" + title + "</h1>\n<div id=\"player\" data-video=\"" + em.group(1) + "\" data-duration=\""
                    + num(v, "duration", 0) + "\"><img src=\"" + req.base + "/img/video_" + em.group(1) + ".png\" alt=\"" + title + "\"></div>\n</body></html>\n");
        }
        return notFound();
    }
}
