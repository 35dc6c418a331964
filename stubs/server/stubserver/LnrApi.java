// Part of the stand-in server for the app's backends (stubserver): the LNR content API (/v2/...),
// including the match-day statistics, and the pipeline API (/pipeline/...: live scores, default tab,
// ICS calendars), all computed from the stored competitions, matches, players, news and videos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Data.o;
import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.json;
import static stubserver.StubServer.notFound;

class LnrApi {
    private final Data data;

    LnrApi(Data data) {
        this.data = data;
    }

    private static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ /v2/ router

    StubServer.Reply content(StubServer.Req req, String path) {
        String b = req.base;
        String[] g;
        if (path.equals("competition/competitions")) return competitions();
        if ((g = match("competition/shedule/club/(\\d+)", path)) != null) return clubSchedule(b, toInt(g[0]));
        if ((g = match("competition/shedule/([^/]+)", path)) != null) return schedule(b, g[0]);
        if ((g = match("competition/ranking/([^/]+)", path)) != null) return ranking(b, g[0]);
        if ((g = match("competition/([^/]+)/ranking/players/([^/]+)", path)) != null) return rankingPlayers(b, g[0], g[1]);
        if ((g = match("competition/clubs/(\\d+)/roster", path)) != null) return roster(b, toInt(g[0]));
        if ((g = match("competition/clubs/([^/]+)", path)) != null) return clubs(b, g[0]);
        if ((g = match("competition/players/(\\d+)", path)) != null) return player(b, toInt(g[0]));
        if ((g = match("competition/matchs/(\\d+)", path)) != null) return matchCentre(b, toInt(g[0]));
        if (path.equals("news/list/mea")) return homeNews(b);
        if ((g = match("news/list/([^/]+)/mea", path)) != null) return topNews(b, g[0]);
        if ((g = match("news/list/([^/]+)/(-?\\d+),(-?\\d+)", path)) != null) return news(b, g[0], toInt(g[1]), toInt(g[2]));
        if (path.equals("video/list")) return videos(req);
        if ((g = match("stats/player/(\\d+)/competition/(\\d+)", path)) != null) return playerStats(toInt(g[0]), toInt(g[1]));
        if ((g = match("stats/matchdays/([^/]+)", path)) != null) return matchDayStats(g[0]);
        return notFound();
    }

    // ------------------------------------------------------------------ competitions, schedules, match centre

    private StubServer.Reply competitions() {
        JsonArray a = new JsonArray();
        for (JsonObject c : data.comps.values()) {
            a.add(o("id", num(c, "id", 0), "accr", str(c, "category"), "name", str(c, "official_name"), "season", c.get("season")));
        }
        return json(a);
    }

    private JsonObject matchObject(String base, JsonObject m, boolean full) {
        return o("match", data.lnrMatch(base, m), "live_data", data.liveData(base, m, full), "hasvideo", data.hasVideo(m));
    }

    private JsonObject roundJson(String base, JsonObject round, List<Integer> pool) {
        JsonArray ms = new JsonArray();
        long start = Long.MAX_VALUE, end = 0;
        for (JsonObject m : data.matchesOfRound(str(round, "id"))) {
            if (pool != null && !pool.contains(data.home(m))) continue;
            ms.add(matchObject(base, m, false));
            start = Math.min(start, data.playDate(m));
            end = Math.max(end, data.playDate(m));
        }
        return o("id", str(round, "id"), "name", str(round, "name"), "start", ms.size() == 0 ? null : Data.fmt("yyyy-MM-dd", start),
                "finish", ms.size() == 0 ? null : Data.fmt("yyyy-MM-dd", end), "matchs", ms);
    }

    private static List<Integer> ints(JsonElement a) {
        List<Integer> r = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray()) r.add(e.getAsInt());
        return r;
    }

    private List<Integer> poolClubs(JsonObject comp, String poolName) {
        for (JsonElement p : comp.getAsJsonArray("pools")) if (str(p, "name").equals(poolName)) return ints(p.getAsJsonObject().get("clubs"));
        return null;
    }

    /** E1: rounds (league format) or phases (pools, then knock-out phases). */
    private StubServer.Reply schedule(String base, String cat) {
        JsonObject comp = data.comps.get(cat);
        if (comp == null) return notFound();
        JsonObject r = o("current_round", str(comp, "current_round"), "lastmodifieddate", Data.iso(data.now0));
        if (comp.has("phases")) {
            JsonArray phases = new JsonArray();
            for (JsonElement ph : comp.getAsJsonArray("phases")) {
                List<Integer> pool = ph.getAsJsonObject().has("pool") ? poolClubs(comp, str(ph, "pool")) : null;
                JsonArray rounds = new JsonArray();
                for (JsonElement rd : ph.getAsJsonObject().getAsJsonArray("rounds")) rounds.add(roundJson(base, rd.getAsJsonObject(), pool));
                phases.add(o("phase", o("name", str(ph, "name")), "name", str(ph, "name"), "rounds", rounds));
            }
            r.add("phases", phases);
        } else {
            JsonArray rounds = new JsonArray();
            for (JsonObject rd : data.rounds(comp)) rounds.add(roundJson(base, rd, null));
            r.add("rounds", rounds);
        }
        return json(r);
    }

    /** E17: every match of a club, all competitions, by date. */
    private StubServer.Reply clubSchedule(String base, int club) {
        if (!data.teams.containsKey(club)) return notFound();
        JsonArray a = new JsonArray();
        for (JsonObject m : data.matchesOf(null)) if (data.home(m) == club || data.away(m) == club) a.add(data.lnrMatch(base, m));
        return json(a);
    }

    /** E16 (and the match centre of the stadium): match, full live data, video flag. */
    private StubServer.Reply matchCentre(String base, int id) {
        JsonObject m = data.matches.get(id);
        return m == null ? notFound() : json(matchObject(base, m, true));
    }

    // ------------------------------------------------------------------ rankings

    static class Row {
        int team, played, won, draws, lost, pf, pa, tries, conv, pens, drops, triesA, convA, pensA, dropsA, bonus;

        int points() {
            return won * 4 + draws * 2 + bonus;
        }
    }

    /** Table over the finished matches of a competition between the given teams (all teams when null). */
    private List<Row> table(String cat, List<Integer> only, String skipRound) {
        Map<Integer, Row> rows = new HashMap<>();
        for (JsonObject m : data.matchesOf(cat)) {
            int h = data.home(m), a = data.away(m);
            if (only != null && (!only.contains(h) || !only.contains(a))) continue;
            rows.computeIfAbsent(h, k -> new Row()).team = h;
            rows.computeIfAbsent(a, k -> new Row()).team = a;
            if (!Data.finished(m) || str(m, "round").equals(skipRound)) continue;
            Row rh = rows.get(h), ra = rows.get(a);
            for (Data.Ev e : Data.events(m)) {
                Row f = e.home ? rh : ra, o = e.home ? ra : rh;
                switch (e.kind) {
                    case "E": f.tries++; o.triesA++; break;
                    case "T": f.conv++; o.convA++; break;
                    case "P": f.pens++; o.pensA++; break;
                    case "D": f.drops++; o.dropsA++; break;
                    default: break;
                }
            }
            int[] s = Data.score(m, 999);
            int[] t = new int[2];
            for (Data.Ev e : Data.events(m)) if (e.kind.equals("E")) t[e.home ? 0 : 1]++;
            result(rh, s[0], s[1], t[0] - t[1]);
            result(ra, s[1], s[0], t[1] - t[0]);
        }
        List<Row> r = new ArrayList<>(rows.values());
        r.sort(Comparator.comparingInt((Row x) -> -x.points()).thenComparingInt(x -> -(x.pf - x.pa)).thenComparingInt(x -> -x.pf)
                .thenComparing(x -> str(data.teams.get(x.team), "name")));
        return r;
    }

    private static void result(Row r, int pf, int pa, int triesDiff) {
        r.played++;
        r.pf += pf;
        r.pa += pa;
        if (pf > pa) r.won++;
        else if (pf == pa) r.draws++;
        else r.lost++;
        if (triesDiff >= 3) r.bonus++;
        if (pf < pa && pa - pf <= 5) r.bonus++;
    }

    private JsonArray rankingJson(String base, String cat, List<Integer> only) {
        String last = null;
        long lastDate = 0;
        for (JsonObject m : data.matchesOf(cat)) {
            if (Data.finished(m) && data.kickoff(m) > lastDate) {
                lastDate = data.kickoff(m);
                last = str(m, "round");
            }
        }
        Map<Integer, Integer> before = new HashMap<>();
        List<Row> prev = table(cat, only, last);
        for (int i = 0; i < prev.size(); i++) before.put(prev.get(i).team, i + 1);
        JsonArray a = new JsonArray();
        List<Row> rows = table(cat, only, null);
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            JsonObject t = data.teams.get(r.team);
            JsonObject club = o("nom_club", str(t, "longname"), "accr", str(t, "accr"), "type", t.has("club") ? "club" : "selection");
            a.add(o("cluborselection", o("extra", o("id", String.valueOf(r.team), "club", club, "logo", data.logo(base, r.team))),
                    "ranking", i + 1, "diff", r.pf - r.pa, "points", r.points(), "bonus", r.bonus, "pointsscored", r.pf, "pointsconceded", r.pa,
                    "nbmatchsplayed", r.played, "won", r.won, "draws", r.draws, "lost", r.lost, "drops", r.drops,
                    "evolution", before.getOrDefault(r.team, i + 1) - (i + 1), "tries", r.tries, "conversions", r.conv, "penalties", r.pens,
                    "triesconceded", r.triesA, "conversionsconceded", r.convA, "penaltiesconceded", r.pensA, "dropsconceded", r.dropsA));
        }
        return a;
    }

    /** E2 / E3: a flat table, or one table per pool for the competitions played in pools; none (404) for test matches. */
    private StubServer.Reply ranking(String base, String cat) {
        JsonObject comp = data.comps.get(cat);
        if (comp == null || Data.flag(comp, "no_ranking")) return notFound();
        if (!comp.has("pools")) return json(rankingJson(base, cat, null));
        JsonArray a = new JsonArray();
        for (JsonElement p : comp.getAsJsonArray("pools")) {
            a.add(o("pool", str(p, "name"), "ranking", rankingJson(base, cat, ints(p.getAsJsonObject().get("clubs")))));
        }
        return json(a);
    }

    private List<JsonObject> playersOf(String cat) {
        Set<JsonObject> r = new LinkedHashSet<>();
        for (JsonObject m : data.matchesOf(cat)) {
            r.addAll(data.roster(data.home(m)));
            r.addAll(data.roster(data.away(m)));
        }
        return new ArrayList<>(r);
    }

    /** E5: the 30 best players of a competition as an object keyed "1".."30". */
    private StubServer.Reply rankingPlayers(String base, String cat, String type) {
        JsonObject comp = data.comps.get(cat);
        List<JsonObject> ps = comp == null ? List.of() : playersOf(cat);
        if (ps.size() < 30 || !List.of("buteurs", "realisateurs", "marqueurs").contains(type)) return notFound();
        Map<JsonObject, Data.Figures> fig = new HashMap<>();
        for (JsonObject p : ps) fig.put(p, data.figures(p, cat, null));
        // player_points: the points the ranking counts (kicks, tries, or all).
        ToIntFunction<Data.Figures> pts = type.equals("buteurs") ? Data.Figures::kickPoints
                : type.equals("marqueurs") ? f -> f.tries * 5 : Data.Figures::points;
        ps.sort(Comparator.comparingInt((JsonObject p) -> -pts.applyAsInt(fig.get(p))).thenComparing(p -> str(p, "lastname")));
        JsonObject r = new JsonObject();
        for (int i = 0; i < 30; i++) {
            JsonObject p = ps.get(i);
            Data.Figures f = fig.get(p);
            int team = num(p, "team", 0);
            JsonObject last = data.matches.get(f.lastMatch);
            r.add(String.valueOf(i + 1), o("player", o("lastname", str(p, "lastname"), "firstname", str(p, "firstname")), "position", i + 1,
                    "club", str(data.teams.get(team), "longname"), "logo", base + "/img/club_" + team + ".png", "player_points", pts.applyAsInt(f),
                    "id_personne", num(p, "id", 0), "id_journee", toInt(str(comp, "current_round")), "nb_matchs_played", f.matches,
                    "carton_double_jaune", 0, "carton_jaune", f.yellow, "poste_le_plus_joue", f.shirt,
                    "date", last == null ? null : Data.dayAndTime(data.kickoff(last)), "id_rencontre", f.lastMatch, "penalites", f.penalties,
                    "carton_blanc", 0, "id_competition", num(comp, "id", 0), "time_played", f.minutes, "titularisations", f.starts,
                    "id_somme_personnes_rencontres", 0, "drops", f.drops, "carton_rouge", f.red, "transformations", f.conversions,
                    "poste_le_plus_joue2", 0, "entrees_en_jeu", f.entries, "points", f.points(), "tries", f.tries));
        }
        return json(r);
    }

    // ------------------------------------------------------------------ clubs and players

    /** E11: the clubs of top14 / prod2, or of both for lnr. */
    private StubServer.Reply clubs(String base, String cat) {
        if (!List.of("top14", "prod2", "lnr").contains(cat)) return notFound();
        JsonArray a = new JsonArray();
        for (JsonObject t : data.teams.values()) {
            String league = str(t, "league");
            if (league != null && (cat.equals("lnr") || cat.equals(league))) a.add(data.club(base, num(t, "id", 0)));
        }
        return json(a);
    }

    private StubServer.Reply roster(String base, int team) {
        if (!data.teams.containsKey(team)) return notFound();
        JsonArray a = new JsonArray();
        for (JsonObject p : data.roster(team)) a.add(data.player(base, p));
        return json(a);
    }

    private StubServer.Reply player(String base, int id) {
        JsonObject p = data.players.get(id);
        return p == null ? notFound() : json(data.player(base, p));
    }

    /** E14: a player's season figures in one competition (by numeric id). */
    private StubServer.Reply playerStats(int playerId, int compId) {
        JsonObject p = data.players.get(playerId);
        JsonObject comp = null;
        for (JsonObject c : data.comps.values()) if (num(c, "id", 0) == compId) comp = c;
        if (p == null || comp == null) return notFound();
        Data.Figures f = data.figures(p, str(comp, "category"), null);
        return json(o("nb_matchs_played", f.matches, "tenure", f.starts, "points", f.points(), "entries_into_play", f.entries,
                "most_played_position", f.shirt, "most_played_position2", 0, "time_played", f.minutes, "transformations", f.conversions,
                "tries", f.tries));
    }

    // ------------------------------------------------------------------ news and videos

    private List<JsonObject> newsOf(String cat, boolean featuredOnly) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement n : data.news) {
            if ((cat == null || cat.equals(str(n, "category"))) && (!featuredOnly || Data.flag(n, "mea"))) r.add(n.getAsJsonObject());
        }
        r.sort(Comparator.comparingInt(n -> -num(n, "date_offset_minutes", 0)));
        return r;
    }

    private JsonObject newsJson(String base, JsonObject n) {
        return o("images", List.of(o("url", base + "/img/" + str(n, "image") + ".png")), "titre", str(n, "titre"),
                "date", Data.iso(data.at(num(n, "date_offset_minutes", 0))), "id_article", str(n, "id_article"),
                "descriptif", str(n, "descriptif"), "chapo", str(n, "chapo"), "short_url", base + "/web/article.html?id=" + str(n, "id_article"),
                "texte", str(n, "texte"));
    }

    /** E7: page is 0-based; a limit of 0 or less gives every remaining item. */
    private StubServer.Reply news(String base, String cat, int page, int limit) {
        List<JsonObject> all = newsOf(cat, false);
        JsonArray a = new JsonArray();
        int from = limit > 0 ? Math.max(page, 0) * limit : 0;
        for (int i = from; i < all.size() && (limit <= 0 || i < from + limit); i++) a.add(newsJson(base, all.get(i)));
        return json(a);
    }

    /** E8: the featured ("mea") news of a category. */
    private StubServer.Reply topNews(String base, String cat) {
        JsonArray a = new JsonArray();
        for (JsonObject n : newsOf(cat, true)) a.add(newsJson(base, n));
        return json(a);
    }

    /** E6: the latest featured news of top14, prod2, lnr and of the other categories, plus the latest video. */
    private StubServer.Reply homeNews(String base) {
        JsonObject r = new JsonObject();
        for (String cat : new String[]{"top14", "prod2", "lnr"}) {
            List<JsonObject> l = newsOf(cat, true);
            if (!l.isEmpty()) r.add(cat, o("news", newsJson(base, l.get(0))));
        }
        for (JsonObject n : newsOf(null, true)) {
            if (!List.of("top14", "prod2", "lnr").contains(str(n, "category"))) {
                r.add("other", o("news", newsJson(base, n)));
                break;
            }
        }
        r.add("video", o("videos", videoJson(base, data.videos.get(0).getAsJsonObject())));
        return json(r);
    }

    JsonObject videoJson(String base, JsonObject v) {
        String sig = str(v, "sig");
        return o("id", str(v, "id"), "thumb", base + "/img/video_" + sig + ".png", "sig", sig, "tags", str(v, "type"), "titre", str(v, "titre"),
                "description", str(v, "description"), "player", base + "/dailymotion/embed/video/" + sig, "mobile", Data.flag(v, "mobile"));
    }

    /**
     * E9 / E10: filters id_competition (a category; absent or with the bare "lnr" flag: every competition), id_club,
     * type, id_match. "offset" is the 0-based page index (the app sends its page number there), limit the page size.
     */
    private StubServer.Reply videos(StubServer.Req req) {
        String comp = req.params.containsKey("lnr") ? null : req.p("id_competition");
        int club = req.intParam("id_club", -1), matchId = req.intParam("id_match", -1);
        String type = req.p("type");
        int limit = req.intParam("limit", 0), page = Math.max(req.intParam("offset", 0), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.videos) {
            JsonObject v = e.getAsJsonObject();
            if (comp != null && !comp.equals(str(v, "comp"))) continue;
            if (club >= 0 && !ints(v.get("clubs")).contains(club)) continue;
            if (type != null && !type.isEmpty() && !type.equals(str(v, "type"))) continue;
            if (matchId >= 0 && num(v, "match", -1) != matchId) continue;
            found.add(v);
        }
        JsonArray a = new JsonArray();
        int from = limit > 0 ? page * limit : 0;
        for (int i = from; i < found.size() && (limit <= 0 || i < from + limit); i++) a.add(videoJson(req.base, found.get(i)));
        return json(a);
    }

    // ------------------------------------------------------------------ match-day statistics

    /** GET /v2/stats/matchdays/{category}: one entry per round with finished matches, in the shape MatchDayStats reads. */
    private StubServer.Reply matchDayStats(String cat) {
        JsonObject comp = data.comps.get(cat);
        if (comp == null) return notFound();
        JsonArray days = new JsonArray();
        int season = comp.getAsJsonObject("season").get("id").getAsInt();
        for (JsonObject round : data.rounds(comp)) {
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : data.matchesOfRound(str(round, "id"))) if (Data.finished(m)) ms.add(m);
            if (ms.isEmpty()) continue;
            int roundId = toInt(str(round, "id"));
            int[] rep = new int[4];
            int tries = 0, conv = 0, pens = 0, drops = 0, yellow = 0, red = 0, bonus = 0;
            List<JsonObject> clubs = new ArrayList<>();
            for (JsonObject m : ms) {
                int[] s = Data.score(m, 999);
                int[][] c = new int[2][6];
                for (Data.Ev e : Data.events(m)) {
                    int side = e.home ? 0 : 1;
                    int k = "ETPDJR".indexOf(e.kind);
                    if (k >= 0) c[side][k]++;
                    if (e.kind.equals("E")) rep[Math.min(3, Math.max(0, (e.minute - 1) / 20))]++;
                }
                for (int side = 0; side < 2; side++) {
                    int team = side == 0 ? data.home(m) : data.away(m), o = 1 - side;
                    int b = (c[side][0] - c[o][0] >= 3 ? 1 : 0) + (s[side] < s[o] && s[o] - s[side] <= 5 ? 1 : 0);
                    bonus += b;
                    clubs.add(o("idRencontre", num(m, "id", 0), "idClub", team, "nomClub", str(data.teams.get(team), "longname"),
                            "idJournee", roundId, "nomJournee", str(round, "name"), "idCompetition", num(comp, "id", 0), "idSaison", season,
                            "idClubsJournees", roundId * 1000 + team, "date", Data.dayAndTime(data.kickoff(m)), "domicile", side == 0,
                            "affluence", num(m, "attendance", 0), "valide", 1, "pts", s[side], "ptsEncaisses", s[o], "essais", c[side][0],
                            "essaisEncaisses", c[o][0], "transformations", c[side][1], "transformationsEncaissees", c[o][1],
                            "penalites", c[side][2], "penalitesEncaissees", c[o][2], "drops", c[side][3], "dropsEncaisses", c[o][3],
                            "cartonJaune", c[side][4], "cartonRouge", c[side][5], "cartonBlanc", 0, "cartonDoubleJaune", 0, "bonus", b));
                }
                tries += c[0][0] + c[1][0];
                conv += c[0][1] + c[1][1];
                pens += c[0][2] + c[1][2];
                drops += c[0][3] + c[1][3];
                yellow += c[0][4] + c[1][4];
                red += c[0][5] + c[1][5];
            }
            List<JsonObject> attack = new ArrayList<>(clubs), defense = new ArrayList<>(clubs), discipline = new ArrayList<>(clubs);
            attack.sort(Comparator.comparingInt(x -> -num(x, "pts", 0)));
            defense.sort(Comparator.comparingInt(x -> num(x, "ptsEncaisses", 0)));
            discipline.sort(Comparator.comparingInt(x -> -(num(x, "cartonJaune", 0) + 2 * num(x, "cartonRouge", 0))));
            JsonObject ranking = o("attaque", attack, "defense", defense, "discipline", discipline);
            List<JsonObject> ps = new ArrayList<>();
            Map<JsonObject, Data.Figures> fig = new HashMap<>();
            for (JsonObject p : playersOf(cat)) {
                Data.Figures f = data.figures(p, cat, str(round, "id"));
                if (f.matches > 0) {
                    ps.add(p);
                    fig.put(p, f);
                }
            }
            ranking.add("realisateurs", playerList(ps, fig, comp, round, f -> f.points()));
            ranking.add("buteurs", playerList(ps, fig, comp, round, Data.Figures::kickPoints));
            ranking.add("marqueurs", playerList(ps, fig, comp, round, f -> f.tries));
            days.add(o("id", roundId, "totaux", o("pts", tries * 5 + conv * 2 + pens * 3 + drops * 3, "essais", tries, "transformations", conv,
                    "penalites", pens, "drops", drops, "cartonJaune", yellow, "cartonRouge", red, "cartonDoubleJaune", 0, "cartons", yellow + red,
                    "bonus", bonus, "repartition", o("essais", List.of(rep[0], rep[1], rep[2], rep[3]))), "classement", ranking));
        }
        return json(days);
    }

    private JsonArray playerList(List<JsonObject> ps, Map<JsonObject, Data.Figures> fig, JsonObject comp, JsonObject round,
                                 java.util.function.ToIntFunction<Data.Figures> key) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject p : ps) if (key.applyAsInt(fig.get(p)) > 0) sorted.add(p);
        sorted.sort(Comparator.comparingInt((JsonObject p) -> -key.applyAsInt(fig.get(p))).thenComparing(p -> str(p, "lastname")));
        JsonArray a = new JsonArray();
        for (int i = 0; i < sorted.size() && i < 10; i++) {
            JsonObject p = sorted.get(i);
            Data.Figures f = fig.get(p);
            int team = num(p, "team", 0);
            a.add(o("id", num(p, "id", 0), "position", i + 1, "prenom", str(p, "firstname"), "nom", str(p, "lastname"),
                    "club", str(data.teams.get(team), "longname"),
                    "stat", o("pts_buteur", f.kickPoints(), "id_personne", num(p, "id", 0), "titulaire", f.starts > 0 ? 1 : 0, "id_club", team,
                            "carton_double_jaune", 0, "carton_jaune", f.yellow, "id_rencontre", f.lastMatch,
                            "id_saison", comp.getAsJsonObject("season").get("id").getAsInt(), "penalites", f.penalties, "carton_blanc", false,
                            "temps_de_jeu", f.minutes, "drops", f.drops, "carton_rouge", f.red > 0, "id_personnes_rencontres", f.lastMatch * 100 + i,
                            "transformations", f.conversions, "pts", f.points(), "essais", f.tries, "role", f.shirt)));
        }
        return a;
    }

    // ------------------------------------------------------------------ pipeline (/pipeline/...)

    private static final String[] HOME_ORDER = {"testmatchs", "t6n", "challengeeuropeen", "coupedeurope", "prod2", "top14"};
    private static final long TEN_DAYS = 10L * 24 * 3600 * 1000;

    StubServer.Reply pipeline(StubServer.Req req, String path) {
        String[] g;
        if (path.equals("getActiveTab")) {
            String tab = !scores("live").isEmpty() ? "live" : !scores("results").isEmpty() ? "results" : "fixtures";
            return json(o("tab", tab));
        }
        if (List.of("results", "live", "fixtures").contains(path)) return liveScores(req.base, path);
        if ((g = match("calendar/(_by_club|_by_competition)/(\\d+)", path)) != null) return calendar(req.base, g[0], toInt(g[1]));
        return notFound();
    }

    /** results: finished in the last 10 days; live: being played; fixtures: to be played in the next 10 days. */
    private List<JsonObject> scores(String kind) {
        long now = System.currentTimeMillis();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : data.matchesOf(null)) {
            long d = data.playDate(m);
            boolean in = kind.equals("live") ? Data.live(m)
                    : kind.equals("results") ? Data.finished(m) && now - d <= TEN_DAYS
                    : !Data.started(m) && d >= now - 3600000L && d - now <= TEN_DAYS;
            if (in) r.add(m);
        }
        if (kind.equals("results")) r.sort(Comparator.comparingLong(m -> -data.kickoff(m)));
        return r;
    }

    /** E18: grouped by competition, top14 group last (the app reverses the groups when the first is not TOP 14). */
    private StubServer.Reply liveScores(String base, String kind) {
        List<JsonObject> ms = scores(kind);
        JsonArray groups = new JsonArray();
        for (String cat : HOME_ORDER) {
            JsonArray g = new JsonArray();
            for (JsonObject m : ms) if (cat.equals(str(m, "comp"))) g.add(data.pipelineMatch(base, m));
            if (g.size() > 0) groups.add(g);
        }
        return json(o("count", ms.size(), "delay_ms", 30000, "matches", groups, "total", ms.size()));
    }

    /** E20: text/calendar of the matches of a club or a competition (by numeric id), past ones included. */
    private StubServer.Reply calendar(String base, String type, int id) {
        String cat = null;
        if (type.equals("_by_competition")) {
            for (JsonObject c : data.comps.values()) if (num(c, "id", 0) == id) cat = str(c, "category");
            if (cat == null) return notFound();
        } else if (!data.teams.containsKey(id)) {
            return notFound();
        }
        StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//LNR stub server//Calendrier//FR\r\nCALSCALE:GREGORIAN\r\n");
        sb.append("X-WR-CALNAME:").append(ics(cat != null ? str(data.comps.get(cat), "official_name") : str(data.teams.get(id), "longname"))).append("\r\n");
        String stamp = utc(data.now0);
        for (JsonObject m : data.matchesOf(cat)) {
            if (cat == null && data.home(m) != id && data.away(m) != id) continue;
            long start = data.playDate(m);
            JsonObject comp = data.compOf(m);
            String summary = str(data.teams.get(data.home(m)), "name") + " - " + str(data.teams.get(data.away(m)), "name");
            String desc = str(comp, "official_name") + " - " + str(data.round(m), "name") + (Data.started(m) ? " - " + Data.scoreText(m) : "");
            sb.append("BEGIN:VEVENT\r\nUID:match-").append(num(m, "id", 0)).append("@lnr.example\r\nDTSTAMP:").append(stamp)
                    .append("\r\nDTSTART:").append(utc(start)).append("\r\nDTEND:").append(utc(start + 2 * 3600000L))
                    .append("\r\nSUMMARY:").append(ics(summary)).append("\r\nLOCATION:").append(ics(str(data.stadium(data.home(m)), "name")))
                    .append("\r\nDESCRIPTION:").append(ics(desc)).append("\r\nURL:").append(base).append("/web/site.html")
                    .append("\r\nEND:VEVENT\r\n");
        }
        sb.append("END:VCALENDAR\r\n");
        return StubServer.text(200, "text/calendar; charset=utf-8", sb.toString());
    }

    private static String utc(long ms) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(ms));
    }

    private static String ics(String s) {
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }
}
