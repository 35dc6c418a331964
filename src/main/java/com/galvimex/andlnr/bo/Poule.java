package com.galvimex.andlnr.bo;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The matches of one pool in a pool-stage day, sorted by date.
 */
public class Poule {

    public final ArrayList<Match> matchs = new ArrayList<>();

    public Poule(Context c, JSONArray matchs) {
        for (int i = 0; i < matchs.length(); i++) {
            JSONObject jObject = matchs.optJSONObject(i);
            if (jObject != null) this.matchs.add(new Match(c, jObject));
        }
        Collections.sort(this.matchs, Match.DATE_COMPARATOR);
    }
}
