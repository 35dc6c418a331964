/*
 * Holds the statistics of one team in one match as int counters and can pass them through an
 * Android Parcel. It accepts two JSON shapes: an array of {"stat_name", "value"} entries, or one
 * object keyed by statistic name. Both constructors use Integer.MIN_VALUE as a sentinel for a
 * statistic that is absent, so a real 0 can be told apart from no data. The Parcel constructor and
 * writeToParcel must list the fields in the same order and with the same types.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchStats implements Parcelable {

  /**
   * In the array form these strings are matched against stat_name values, and in the object form
   * they are object keys. Some constant names differ from the key text: PASSES_OFFLOAD reads
   * "offloads", TURNOVERS_WON reads "turnovers" and POSSESSION reads "possession_percent".
   */
  private static final String PENALTY_GOALS = "penalty_goals";
  private static final String BREAKS = "breaks";
  private static final String SCRUMS_LOST = "scrums_lost";
  private static final String SCRUMS_WON = "scrums_won";
  private static final String PASSES = "passes";
  private static final String LINEOUTS_WON = "lineouts_won";
  private static final String ID = "id";
  private static final String RUCKS_LOST = "rucks_lost";
  private static final String METERS = "meters";
  private static final String TACKLES_MISSED = "tackles_missed";
  private static final String TRIES = "tries";
  private static final String DEFENDERS_BEATEN = "defenders_beaten";
  private static final String CLUBORSELECTIONID = "cluborselectionid";
  private static final String ENCOUNTERID = "encounterid";
  private static final String CONVERSIONS = "conversions";
  private static final String RED_CARDS = "red_cards";
  private static final String TACKLES = "tackles";
  private static final String YELLOW_CARDS = "yellow_cards";
  private static final String TURNOVERS_CONCEDED = "turnovers_conceded";
  private static final String LINEOUTS_LOST = "lineouts_lost";
  private static final String PASSES_OFFLOAD = "offloads";
  private static final String METERS_CARRIED = "meters_carried";
  private static final String TURNOVERS_WON = "turnovers";
  private static final String DROPS = "drops";
  private static final String RUCKS_WON = "rucks_won";
  private static final String KICKS = "kicks";
  private static final String POSSESSION = "possession_percent";
  private static final String PENALTY_CONCEDED = "penalty_conceded";
  private static final String BALL_PLAYED_FOOT = "ball_played_foot";

  public final int penalty_goals;
  public final int breaks;
  public final int scrums_lost;
  public final int scrums_won;
  public final int passes;
  public final int lineouts_won;
  /**
   * The only long field. In the array form it is still filled from an int value, so a missing id
   * becomes Integer.MIN_VALUE widened to long, not Long.MIN_VALUE.
   */
  public final long id;
  public final int rucks_lost;
  public final int meters;
  public final int tackles_missed;
  public final int tries;
  public final int defenders_beaten;
  public final int cluborselectionid;
  public final int encounterid;
  public final int conversions;
  public final int red_cards;
  public final int tackles;
  public final int yellow_cards;
  public final int turnovers_conceded;
  public final int lineouts_lost;
  public final int passes_offload;
  public final int meters_carried;
  public final int turnovers_won;
  public final int drops;
  public final int rucks_won;
  public final int kicks;
  /**
   * Holds the "possession_percent" statistic, read like every other counter.
   */
  public final int possesion;
  public final int penalty_conceded;
  public final int ball_played_foot;

  /**
   * Collects the entries into a name-to-value map, then reads each field from it. For example,
   * [{"stat_name":"tries","value":3},{"stat_name":"tries","value":4}] gives tries 4, because a
   * later put with the same name replaces the earlier one, and every statistic not named is
   * Integer.MIN_VALUE.
   */
  public MatchStats(JSONArray data) {
    Map<String, Integer> elements = new HashMap<>();
    // A null array leaves the map empty, so every field gets the Integer.MIN_VALUE sentinel.
    if (data != null) {
      for (int i = 0; i < data.length(); i++) {
        // optJSONObject gives null for an entry that is not an object; that null is passed on to
        // DataUtil as it is.
        JSONObject elementData = data.optJSONObject(i);
        elements.put(DataUtil.manageString(elementData, "stat_name"),
                DataUtil.manageInt(elementData, "value"));
      }
    }
    penalty_goals = getValue(elements, PENALTY_GOALS);
    breaks = getValue(elements, BREAKS);
    scrums_lost = getValue(elements, SCRUMS_LOST);
    scrums_won = getValue(elements, SCRUMS_WON);
    passes = getValue(elements, PASSES);
    lineouts_won = getValue(elements, LINEOUTS_WON);
    // getValue returns an int, and the assignment widens it to long.
    id = getValue(elements, ID);
    rucks_lost = getValue(elements, RUCKS_LOST);
    meters = getValue(elements, METERS);
    tackles_missed = getValue(elements, TACKLES_MISSED);
    tries = getValue(elements, TRIES);
    defenders_beaten = getValue(elements, DEFENDERS_BEATEN);
    cluborselectionid = getValue(elements, CLUBORSELECTIONID);
    encounterid = getValue(elements, ENCOUNTERID);
    conversions = getValue(elements, CONVERSIONS);
    red_cards = getValue(elements, RED_CARDS);
    tackles = getValue(elements, TACKLES);
    yellow_cards = getValue(elements, YELLOW_CARDS);
    turnovers_conceded = getValue(elements, TURNOVERS_CONCEDED);
    lineouts_lost = getValue(elements, LINEOUTS_LOST);
    passes_offload = getValue(elements, PASSES_OFFLOAD);
    meters_carried = getValue(elements, METERS_CARRIED);
    turnovers_won = getValue(elements, TURNOVERS_WON);
    drops = getValue(elements, DROPS);
    rucks_won = getValue(elements, RUCKS_WON);
    kicks = getValue(elements, KICKS);
    possesion = getValue(elements, POSSESSION);
    penalty_conceded = getValue(elements, PENALTY_CONCEDED);
    ball_played_foot = getValue(elements, BALL_PLAYED_FOOT);

  }

  // Missing statistics default to Integer.MIN_VALUE
  public MatchStats(JSONObject data) {
    // Unlike the other fields, id is read with manageLong and no explicit default, so when it is
    // missing its value is DataUtil's own default rather than the sentinel.
    penalty_goals = DataUtil.manageInt(data, PENALTY_GOALS, Integer.MIN_VALUE);
    breaks = DataUtil.manageInt(data, BREAKS, Integer.MIN_VALUE);
    scrums_lost = DataUtil.manageInt(data, SCRUMS_LOST, Integer.MIN_VALUE);
    scrums_won = DataUtil.manageInt(data, SCRUMS_WON, Integer.MIN_VALUE);
    passes = DataUtil.manageInt(data, PASSES, Integer.MIN_VALUE);
    lineouts_won = DataUtil.manageInt(data, LINEOUTS_WON, Integer.MIN_VALUE);
    id = DataUtil.manageLong(data, ID);
    rucks_lost = DataUtil.manageInt(data, RUCKS_LOST, Integer.MIN_VALUE);
    meters = DataUtil.manageInt(data, METERS, Integer.MIN_VALUE);
    tackles_missed = DataUtil.manageInt(data, TACKLES_MISSED, Integer.MIN_VALUE);
    tries = DataUtil.manageInt(data, TRIES, Integer.MIN_VALUE);
    defenders_beaten = DataUtil.manageInt(data, DEFENDERS_BEATEN, Integer.MIN_VALUE);
    cluborselectionid = DataUtil.manageInt(data, CLUBORSELECTIONID, Integer.MIN_VALUE);
    encounterid = DataUtil.manageInt(data, ENCOUNTERID, Integer.MIN_VALUE);
    conversions = DataUtil.manageInt(data, CONVERSIONS, Integer.MIN_VALUE);
    red_cards = DataUtil.manageInt(data, RED_CARDS, Integer.MIN_VALUE);
    tackles = DataUtil.manageInt(data, TACKLES, Integer.MIN_VALUE);
    yellow_cards = DataUtil.manageInt(data, YELLOW_CARDS, Integer.MIN_VALUE);
    turnovers_conceded = DataUtil.manageInt(data, TURNOVERS_CONCEDED, Integer.MIN_VALUE);
    lineouts_lost = DataUtil.manageInt(data, LINEOUTS_LOST, Integer.MIN_VALUE);
    passes_offload = DataUtil.manageInt(data, PASSES_OFFLOAD, Integer.MIN_VALUE);
    meters_carried = DataUtil.manageInt(data, METERS_CARRIED, Integer.MIN_VALUE);
    turnovers_won = DataUtil.manageInt(data, TURNOVERS_WON, Integer.MIN_VALUE);
    drops = DataUtil.manageInt(data, DROPS, Integer.MIN_VALUE);
    rucks_won = DataUtil.manageInt(data, RUCKS_WON, Integer.MIN_VALUE);
    kicks = DataUtil.manageInt(data, KICKS, Integer.MIN_VALUE);
    possesion = DataUtil.manageInt(data, POSSESSION, Integer.MIN_VALUE);
    penalty_conceded = DataUtil.manageInt(data, PENALTY_CONCEDED, Integer.MIN_VALUE);
    ball_played_foot = DataUtil.manageInt(data, BALL_PLAYED_FOOT, Integer.MIN_VALUE);
  }

  /**
   * The map only ever holds boxed ints produced by manageInt, so get never yields null and
   * unboxing it cannot fail here. The containsKey check is what separates an absent statistic from
   * one whose value is 0.
   */
  private int getValue(Map<String, Integer> map, String key) {
    if (map.containsKey(key)) {
      return map.get(key);
    } else {
      return Integer.MIN_VALUE;
    }
  }

  /**
   * Must mirror writeToParcel exactly. id is read as a long in the seventh position, and reading
   * it as an int would misalign every field after it.
   */
  public MatchStats(final Parcel in) {
    penalty_goals = in.readInt();
    breaks = in.readInt();
    scrums_lost = in.readInt();
    scrums_won = in.readInt();
    passes = in.readInt();
    lineouts_won = in.readInt();
    id = in.readLong();
    rucks_lost = in.readInt();
    meters = in.readInt();
    tackles_missed = in.readInt();
    tries = in.readInt();
    defenders_beaten = in.readInt();
    cluborselectionid = in.readInt();
    encounterid = in.readInt();
    conversions = in.readInt();
    red_cards = in.readInt();
    tackles = in.readInt();
    yellow_cards = in.readInt();
    turnovers_conceded = in.readInt();
    lineouts_lost = in.readInt();
    passes_offload = in.readInt();
    meters_carried = in.readInt();
    turnovers_won = in.readInt();
    drops = in.readInt();
    rucks_won = in.readInt();
    kicks = in.readInt();
    possesion = in.readInt();
    penalty_conceded = in.readInt();
    ball_played_foot = in.readInt();
  }

  /**
   * Writes the sentinel values as they are, so a statistic missing before parcelling is still
   * Integer.MIN_VALUE after it. The flags are not used.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(penalty_goals);
    dest.writeInt(breaks);
    dest.writeInt(scrums_lost);
    dest.writeInt(scrums_won);
    dest.writeInt(passes);
    dest.writeInt(lineouts_won);
    dest.writeLong(id);
    dest.writeInt(rucks_lost);
    dest.writeInt(meters);
    dest.writeInt(tackles_missed);
    dest.writeInt(tries);
    dest.writeInt(defenders_beaten);
    dest.writeInt(cluborselectionid);
    dest.writeInt(encounterid);
    dest.writeInt(conversions);
    dest.writeInt(red_cards);
    dest.writeInt(tackles);
    dest.writeInt(yellow_cards);
    dest.writeInt(turnovers_conceded);
    dest.writeInt(lineouts_lost);
    dest.writeInt(passes_offload);
    dest.writeInt(meters_carried);
    dest.writeInt(turnovers_won);
    dest.writeInt(drops);
    dest.writeInt(rucks_won);
    dest.writeInt(kicks);
    dest.writeInt(possesion);
    dest.writeInt(penalty_conceded);
    dest.writeInt(ball_played_foot);
  }

  /**
   * Android looks up this static field by the name CREATOR when unparcelling.
   */
  @SuppressWarnings("unused")
  public static final Creator<MatchStats> CREATOR = new Creator<MatchStats>() {
    @Override
    public MatchStats createFromParcel(Parcel in) {
      return new MatchStats(in);
    }

    @Override
    public MatchStats[] newArray(int size) {
      return new MatchStats[size];
    }
  };

  /**
   * 0 declares that the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }
}
