// Part of the stand-in server for the app's backends (stubserver): loads the data files and builds
// the JSON objects (teams, matches, live data, players) the app's Gson models read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class Data {
    static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");

    final File dir;
    /** Kick-off times in the data are minutes relative to this instant (server start, floored to the hour). */
    final long now0 = System.currentTimeMillis() / 3600000L * 3600000L;

    final Map<Integer, JsonObject> teams = new LinkedHashMap<>();
    final Map<Integer, JsonObject> players = new LinkedHashMap<>();
    final Map<String, JsonObject> comps = new LinkedHashMap<>();
    final Map<Integer, JsonObject> matches = new LinkedHashMap<>();
    final Map<Integer, JsonObject> crews = new LinkedHashMap<>();
    final JsonArray news, videos;
    final JsonObject legends, tweets, dailymotion, vogo;
    final JsonArray clients, accounts;
    /** Players of national teams, picked from the clubs. */
    private final Map<Integer, List<Integer>> national = Map.of(34, List.of(10101, 10202, 10303, 10104, 10405, 10506, 10607, 10208));

    Data(File dir) {
        this.dir = dir;
        for (JsonElement e : read("teams.json").getAsJsonArray()) teams.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : read("players.json").getAsJsonArray()) players.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : read("competitions.json").getAsJsonArray()) comps.put(str(e, "category"), e.getAsJsonObject());
        for (JsonElement e : read("matches.json").getAsJsonArray()) matches.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : read("officials.json").getAsJsonArray()) crews.put(e.getAsJsonObject().get("crew").getAsInt(), e.getAsJsonObject());
        news = read("news.json").getAsJsonArray();
        videos = read("videos.json").getAsJsonArray();
        legends = read("legends.json").getAsJsonObject();
        tweets = read("tweets.json").getAsJsonObject();
        dailymotion = read("dailymotion.json").getAsJsonObject();
        vogo = read("vogo.json").getAsJsonObject();
        clients = read("clients.json").getAsJsonArray();
        accounts = read("accounts.json").getAsJsonArray();
    }

    JsonElement read(String name) {
        return JsonParser.parseString(readText(name));
    }

    String readText(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ small JSON helpers

    /** Builds an object from key/value pairs; values may be JSON elements, strings, numbers, booleans, lists or null. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(j(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int num(JsonElement o, String key, int def) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? def : v.getAsInt();
    }

    static boolean flag(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    // ------------------------------------------------------------------ dates

    long at(int offsetMinutes) {
        return now0 + offsetMinutes * 60000L;
    }

    static String fmt(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.FRANCE);
        f.setTimeZone(PARIS);
        return f.format(new Date(ms));
    }

    /** The app's match date format: yyyy-MM-dd'T'HH:mm:ssZ, e.g. 2024-03-02T15:00:00+0100. */
    static String dayAndTime(long ms) {
        return fmt("yyyy-MM-dd'T'HH:mm:ssZ", ms);
    }

    /** ISO 8601 with a colon offset, as Gson's default Date adapter parses it. */
    static String iso(long ms) {
        return fmt("yyyy-MM-dd'T'HH:mm:ssXXX", ms);
    }

    // ------------------------------------------------------------------ teams and players

    List<JsonObject> roster(int teamId) {
        List<JsonObject> r = new ArrayList<>();
        if (national.containsKey(teamId)) {
            for (int id : national.get(teamId)) r.add(players.get(id));
        } else {
            for (JsonObject p : players.values()) if (num(p, "team", 0) == teamId) r.add(p);
        }
        return r;
    }

    JsonObject logo(String base, int teamId) {
        return o("titre", str(teams.get(teamId), "longname"), "date", "2024-07-01", "fichier", "club_" + teamId + ".png",
                "taille", 2048, "largeur", 64, "hauteur", 64, "url", base + "/img/club_" + teamId + ".png");
    }

    JsonObject stadium(int teamId) {
        return teams.get(teamId).getAsJsonObject("stadium").deepCopy();
    }

    /** The LNR "Team" shape (hostingclub / visitingclub of a match). */
    JsonObject team(String base, int id) {
        JsonObject t = teams.get(id);
        JsonObject s = stadium(id);
        JsonObject stade = o("id_stade", str(s, "id"), "nom_stade", str(s, "name"), "phone", str(s, "phone"),
                "seatcapacicty", s.has("seatcapacity") ? s.get("seatcapacity").getAsString() : null,
                "upcapacicty", s.has("upcapacity") ? s.get("upcapacity").getAsString() : null);
        return o("countryname", str(t, "country"), "id", String.valueOf(id), "lastmodifieddate", iso(now0),
                "name", str(t, "name"), "longname", str(t, "longname"), "accr", str(t, "accr"),
                "shopurl", base + "/web/boutique.html", "stadiums", List.of(s),
                "extra", o("id", String.valueOf(id), "stade", stade, "logo", logo(base, id)));
    }

    /** The LNR "Club" shape (club lists). */
    JsonObject club(String base, int id) {
        JsonObject t = teams.get(id);
        JsonObject c = t.has("club") ? t.getAsJsonObject("club").deepCopy() : o("nom_club", str(t, "longname"));
        c.add("site_web", o("url", base + "/web/club-site.html"));
        return o("id", id, "longname", str(t, "longname"), "accr", str(t, "accr"), "name", str(t, "name"), "nom_club", str(t, "nom_club"),
                "extra", o("logo", logo(base, id), "club", c), "stadiums", List.of(stadium(id)));
    }

    /** The pipeline team shape (home_team / away_team of the live scores). */
    JsonObject pipelineTeam(String base, int id) {
        JsonObject t = teams.get(id);
        return o("acronym", str(t, "accr"), "country", str(t, "country"), "fullname", str(t, "longname"), "id", String.valueOf(id),
                "lastmodifieddate", iso(now0), "lnr_id", id, "logo", base + "/img/club_" + id + ".png", "name", str(t, "name"));
    }

    JsonObject player(String base, JsonObject p) {
        int season = comps.get("top14").getAsJsonObject("season").get("id").getAsInt();
        return o("seasonid", season, "firstname", str(p, "firstname"), "lastname", str(p, "lastname"), "personid", num(p, "id", 0),
                "extra", o("photo", o("url", base + "/img/player_" + num(p, "id", 0) + ".png"), "birthdate", str(p, "birthdate"),
                        "country_name", str(p, "country"), "height", str(p, "height"), "weight", str(p, "weight"), "role", str(p, "role")));
    }

    // ------------------------------------------------------------------ matches

    static class Ev {
        int minute;
        boolean home;
        String kind;
        int player, player2;

        int points() {
            switch (kind) {
                case "E": return 5;
                case "T": return 2;
                case "P": case "D": return 3;
                default: return 0;
            }
        }
    }

    static List<Ev> events(JsonObject m) {
        List<Ev> r = new ArrayList<>();
        if (!m.has("events")) return r;
        for (JsonElement e : m.getAsJsonArray("events")) {
            String[] f = e.getAsString().split(" ");
            Ev ev = new Ev();
            ev.minute = Integer.parseInt(f[0]);
            ev.home = f[1].equals("H");
            ev.kind = f[2];
            ev.player = Integer.parseInt(f[3]);
            ev.player2 = f.length > 4 ? Integer.parseInt(f[4]) : 0;
            r.add(ev);
        }
        return r;
    }

    static boolean finished(JsonObject m) {
        return "Terminé".equals(str(m, "status"));
    }

    static boolean live(JsonObject m) {
        return m.has("minute") && !finished(m);
    }

    static boolean started(JsonObject m) {
        return finished(m) || live(m);
    }

    static int[] score(JsonObject m, int uptoMinute) {
        int[] s = new int[2];
        for (Ev e : events(m)) if (e.minute <= uptoMinute) s[e.home ? 0 : 1] += e.points();
        return s;
    }

    static String scoreText(JsonObject m) {
        if (!started(m)) return null;
        int[] s = score(m, 999);
        return s[0] + " - " + s[1];
    }

    static String halfTimeText(JsonObject m) {
        if (!finished(m) && num(m, "minute", 0) <= 40) return null;
        int[] s = score(m, 40);
        return s[0] + " - " + s[1];
    }

    long kickoff(JsonObject m) {
        return at(num(m, "kickoff_offset_minutes", 0));
    }

    /** The date the match is (now) played on: the new date of a postponed match. */
    long playDate(JsonObject m) {
        return m.has("delayed_offset_minutes") ? at(num(m, "delayed_offset_minutes", 0)) : kickoff(m);
    }

    int home(JsonObject m) {
        return num(m, "home", 0);
    }

    int away(JsonObject m) {
        return num(m, "away", 0);
    }

    JsonObject compOf(JsonObject m) {
        return comps.get(str(m, "comp"));
    }

    /** Every round of a competition once, in order (pool rounds are shared by the pool phases). */
    List<JsonObject> rounds(JsonObject comp) {
        List<JsonObject> r = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<JsonElement> all = new ArrayList<>();
        if (comp.has("rounds")) comp.getAsJsonArray("rounds").forEach(all::add);
        if (comp.has("phases")) for (JsonElement ph : comp.getAsJsonArray("phases")) ph.getAsJsonObject().getAsJsonArray("rounds").forEach(all::add);
        for (JsonElement e : all) {
            if (!seen.contains(str(e, "id"))) {
                seen.add(str(e, "id"));
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    JsonObject round(JsonObject m) {
        for (JsonObject r : rounds(compOf(m))) if (str(r, "id").equals(str(m, "round"))) return r;
        throw new IllegalStateException("round " + str(m, "round"));
    }

    List<JsonObject> matchesOf(String comp) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : matches.values()) if (comp == null || comp.equals(str(m, "comp"))) r.add(m);
        r.sort(Comparator.comparingLong(this::kickoff));
        return r;
    }

    List<JsonObject> matchesOfRound(String roundId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : matchesOf(null)) if (roundId.equals(str(m, "round"))) r.add(m);
        return r;
    }

    boolean hasVideo(JsonObject m) {
        for (JsonElement v : videos) if (num(v, "match", 0) == num(m, "id", 0) && "resume_match".equals(str(v, "type"))) return true;
        return false;
    }

    /** The pipeline round shape (com.galvimex.data.mathes.Round). */
    JsonObject pipelineRound(JsonObject comp, JsonObject r) {
        long start = Long.MAX_VALUE, end = 0;
        for (JsonObject m : matchesOfRound(str(r, "id"))) {
            start = Math.min(start, playDate(m));
            end = Math.max(end, playDate(m));
        }
        return o("broadcast_available", true, "competition_id", String.valueOf(num(comp, "id", 0)), "end_date", end + 7200000L,
                "id", str(r, "id"), "lnr_id", str(r, "id"), "name", str(r, "name"), "start_date", start);
    }

    JsonObject pipelineCompetition(JsonObject comp) {
        List<JsonObject> ms = matchesOf(str(comp, "category"));
        return o("acronym", str(comp, "category"), "active", true, "current_round_ids", List.of(str(comp, "current_round")),
                "end_date", playDate(ms.get(ms.size() - 1)), "id", String.valueOf(num(comp, "id", 0)), "lnr_id", num(comp, "id", 0),
                "name", str(comp, "name"), "official_name", str(comp, "official_name"), "start_date", kickoff(ms.get(0)));
    }

    /** Fields shared by the LNR and the pipeline match shapes. */
    private JsonObject matchCommon(JsonObject m) {
        JsonObject comp = compOf(m);
        boolean delayed = flag(m, "isdelayed");
        String status = str(m, "status");
        return o("id", String.valueOf(num(m, "id", 0)), "status", status, "dayandtime", dayAndTime(kickoff(m)), "date", kickoff(m),
                "isdelayed", delayed, "delayed_date", delayed ? playDate(m) : null,
                "delayeddayandtime", delayed ? dayAndTime(playDate(m)) : null,
                "channels_name", comp.get("channels"), "string_score", scoreText(m),
                "minute", live(m) ? String.valueOf(num(m, "minute", 0)) : null, "competitionname", str(comp, "category"),
                "external_id", o("lnr_match", String.valueOf(num(m, "id", 0))), "round", pipelineRound(comp, round(m)));
    }

    /** The LNR match shape (com.galvimex.data.Match with hostingclub / visitingclub). */
    JsonObject lnrMatch(String base, JsonObject m) {
        JsonObject r = matchCommon(m);
        JsonArray broadcasts = new JsonArray();
        for (JsonElement c : compOf(m).getAsJsonArray("channels")) broadcasts.add(o("channelname", c.getAsString()));
        r.addProperty("dayname", str(round(m), "name"));
        r.add("stadium", stadium(home(m)));
        r.add("broadcasts", broadcasts);
        r.add("hostingclub", team(base, home(m)));
        r.add("visitingclub", team(base, away(m)));
        r.add("score", j(scoreText(m)));
        return r;
    }

    /** The pipeline match shape (live scores): references resolved into objects. */
    JsonObject pipelineMatch(String base, JsonObject m) {
        JsonObject comp = compOf(m);
        JsonObject r = matchCommon(m);
        r.addProperty("home_team_id", String.valueOf(home(m)));
        r.addProperty("away_team_id", String.valueOf(away(m)));
        r.addProperty("competition_id", String.valueOf(num(comp, "id", 0)));
        r.addProperty("round_id", str(m, "round"));
        r.add("home_team", pipelineTeam(base, home(m)));
        r.add("away_team", pipelineTeam(base, away(m)));
        r.add("competition", pipelineCompetition(comp));
        r.add("stadium", stadium(home(m)));
        return r;
    }

    /** live_data: light for the schedule, full (event, lineups, highlights, stats) for the match centre. */
    JsonObject liveData(String base, JsonObject m, boolean full) {
        JsonObject ld = o("minute", live(m) ? String.valueOf(num(m, "minute", 0)) : null, "score", scoreText(m),
                "score_mi_temps", halfTimeText(m), "status", str(m, "status"));
        if (!full) return ld;
        JsonObject crew = crews.get(num(m, "crew", 1));
        JsonObject event = o("hastag", "#" + str(teams.get(home(m)), "accr") + str(teams.get(away(m)), "accr"),
                "score", scoreText(m), "status", str(m, "status"), "minute", live(m) ? String.valueOf(num(m, "minute", 0)) : null,
                "place", str(stadium(home(m)), "name"));
        for (String role : new String[]{"referee", "linesman1", "linesman2", "4thReferee", "videoReferee"}) {
            JsonArray a = crew.getAsJsonArray(role);
            event.add(role, o("id", a.get(0).getAsInt(), "firstname", a.get(1).getAsString(), "lastname", a.get(2).getAsString()));
        }
        ld.add("event", event);
        ld.add("comments", new JsonObject());
        ld.add("teams", j(List.of(liveTeam(m, true), liveTeam(m, false))));
        return ld;
    }

    private JsonObject name(int playerId) {
        JsonObject p = players.get(playerId);
        return p == null ? null : o("lastname", str(p, "lastname"), "firstname", str(p, "firstname"));
    }

    private static final Map<String, String> NATURE = Map.of("E", "Essai", "T", "Transformation", "P", "But de pénalité", "D", "Drop",
            "J", "Carton jaune", "R", "Carton rouge");
    private static final String[][] STAT_NAMES = {{"E", "tries"}, {"T", "conversions"}, {"P", "penalty_goals"}, {"D", "drops"},
            {"J", "yellow_cards"}, {"R", "red_cards"}};

    private JsonObject liveTeam(JsonObject m, boolean home) {
        int teamId = home ? home(m) : away(m);
        JsonArray lineup = new JsonArray(), goals = new JsonArray(), cards = new JsonArray(), subs = new JsonArray(), stats = new JsonArray();
        for (JsonObject p : roster(teamId)) {
            lineup.add(o("position", num(p, "shirt", -1), "firstname", str(p, "firstname"), "lastname", str(p, "lastname")));
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Ev e : events(m)) {
            if (e.home != home) continue;
            counts.merge(e.kind, 1, Integer::sum);
            JsonObject n = name(e.player);
            if (e.kind.equals("S")) {
                subs.add(o("minute", e.minute, "playerout", sub(e.player), "playerin", sub(e.player2)));
                continue;
            }
            JsonObject item = o("name", NATURE.get(e.kind), "nature", NATURE.get(e.kind), "minute", e.minute, "offset", 0, "points", e.points(),
                    "type", e.kind, "player", n, "lastname", n == null ? null : str(n, "lastname"), "firstname", n == null ? null : str(n, "firstname"));
            (e.kind.equals("J") || e.kind.equals("R") ? cards : goals).add(item);
        }
        if (started(m)) {
            int id = 1;
            for (String[] s : STAT_NAMES) stats.add(o("stat_id", id++, "stat_name", s[1], "value", String.valueOf(counts.getOrDefault(s[0], 0))));
            if (m.has("stats")) {
                for (Map.Entry<String, JsonElement> s : m.getAsJsonObject("stats").entrySet()) {
                    stats.add(o("stat_id", id++, "stat_name", s.getKey(), "value", s.getValue().getAsJsonArray().get(home ? 0 : 1).getAsString()));
                }
            }
        }
        return o("lineup", lineup, "goals", goals, "cards", cards, "substitutions", subs, "stats", stats);
    }

    private JsonObject sub(int playerId) {
        JsonObject p = players.get(playerId);
        return p == null ? null : o("id", playerId, "firstname", str(p, "firstname"), "lastname", str(p, "lastname"), "position", num(p, "shirt", 0));
    }

    // ------------------------------------------------------------------ per-player figures

    /** A player's figures over the finished matches of a competition (or of one round when roundId is set). */
    static class Figures {
        int matches, starts, entries, minutes, tries, conversions, penalties, drops, yellow, red, lastMatch, shirt;

        int kickPoints() {
            return conversions * 2 + penalties * 3 + drops * 3;
        }

        int points() {
            return tries * 5 + kickPoints();
        }
    }

    Figures figures(JsonObject p, String comp, String roundId) {
        Figures f = new Figures();
        int pid = num(p, "id", 0);
        f.shirt = num(p, "shirt", 0);
        for (JsonObject m : matchesOf(comp)) {
            if (!finished(m) || (roundId != null && !roundId.equals(str(m, "round")))) continue;
            boolean home;
            if (roster(home(m)).contains(p)) home = true;
            else if (roster(away(m)).contains(p)) home = false;
            else continue;
            boolean starter = f.shirt <= 15;
            int in = starter ? 0 : -1, out = 80;
            for (Ev e : events(m)) {
                if (e.home != home) continue;
                if (e.kind.equals("S") && e.player == pid) out = e.minute;
                if (e.kind.equals("S") && e.player2 == pid) in = e.minute;
                if (e.player != pid || e.kind.equals("S")) continue;
                switch (e.kind) {
                    case "E": f.tries++; break;
                    case "T": f.conversions++; break;
                    case "P": f.penalties++; break;
                    case "D": f.drops++; break;
                    case "J": f.yellow++; break;
                    case "R": f.red++; break;
                    default: break;
                }
            }
            if (in < 0) continue;
            f.matches++;
            if (starter) f.starts++;
            else f.entries++;
            f.minutes += out - in;
            f.lastMatch = num(m, "id", 0);
        }
        return f;
    }
}
