/*
 * Looks up a string for a club from a fixed table of thirty club keys, each made of a city name
 * run together with a short code, such as "BayonneAB". The values are slugs beginning with
 * "twitter-", a few of them holding percent-encoded characters. The table is filled once in a
 * static initializer when the class loads and is only read afterwards through getOwnerByAccr.
 */
package com.galvimex.andlnr.helpers;

import java.util.HashMap;
import java.util.Map;

public class TwitterClubsHelper {

    /**
     * Keys must match exactly, including case, spaces and accented letters, as in "Racing
     * MetroRM92" or "BéziersASBH".
     */
    private static Map<String, String> sTwitterMapOwner = new HashMap<>();
    
    static {
        sTwitterMapOwner.put("BayonneAB", "twitter-bayonne");
        sTwitterMapOwner.put("BiarritzBO", "twitter-biarritz");
        sTwitterMapOwner.put("BordeauxUBB", "twitter-bordeaux");
        sTwitterMapOwner.put("BriveCAB", "twitter-brive");
        sTwitterMapOwner.put("CastresCO", "twitter-castres");
        sTwitterMapOwner.put("ClermontASM", "twitter-clermont");
        sTwitterMapOwner.put("GrenobleFCG", "twitter-grenoble");
        sTwitterMapOwner.put("MontpellierMHR", "twitter-montpellier");
        sTwitterMapOwner.put("OyonnaxUSO", "twitter-oyonnax");
        sTwitterMapOwner.put("ParisSFP", "twitter-paris");
        sTwitterMapOwner.put("PerpignanUSAP", "twitter-perpignan");
        sTwitterMapOwner.put("Racing MetroRM92", "twitter-racing-m%C3%A9tro-92");
        sTwitterMapOwner.put("ToulonRCT", "twitter-toulon");
        sTwitterMapOwner.put("ToulouseST", "twitter-toulouse");
        sTwitterMapOwner.put("AgenSUA", "twitter-agen");
        sTwitterMapOwner.put("AlbiSCA", "twitter-albi");
        sTwitterMapOwner.put("AuchFCAG", "twitter-auch");
        sTwitterMapOwner.put("AurillacSACA", "twitter-aurillac");
        sTwitterMapOwner.put("BéziersASBH", "twitter-b%C3%A9ziers");
        sTwitterMapOwner.put("Bourg-en-BresseUSBPA", "twitter-bourg-en-bresse");
        sTwitterMapOwner.put("BourgoinCSBJ", "twitter-bourgoin-2");
        sTwitterMapOwner.put("CarcassonneUSC", "twitter-carcassonne");
        sTwitterMapOwner.put("ColomiersUSC", "twitter-colomiers");
        sTwitterMapOwner.put("DaxUSD", "twitter-dax");
        sTwitterMapOwner.put("La RochelleASR", "twitter-la-rochelle");
        sTwitterMapOwner.put("LyonLOU", "twitter-lyon");
        sTwitterMapOwner.put("Mont-de-MarsanSMR", "twitter-mont-de-marsan");
        sTwitterMapOwner.put("NarbonneRCNM", "twitter-narbonne");
        sTwitterMapOwner.put("PauSP", "twitter-pau");
        sTwitterMapOwner.put("TarbesTPR", "twitter-tarbes");
    }

    /**
     * Plain HashMap lookup: any key not in the table, including null, returns null, so callers
     * must handle a missing owner.
     */
    public static String getOwnerByAccr(String nameKey) {
        return sTwitterMapOwner.get(nameKey);
    }
}
