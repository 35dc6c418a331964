/*
 * Models one row of the notification settings list and carries it between Android components as a
 * Parcelable. generatedContent builds the whole list: one item per AlertInfo constant except the
 * two club headers, then, for each non-empty club list, a header item followed by one item per
 * club in sorted order. Each item keeps a map from push tag names to on/off flags.
 * loadFromAlertInfo or loadFromClub fills in the keys, and setCheckedTags must run afterwards
 * because it only switches on keys already present. The other methods read, flip or merge those
 * flags.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andlnr.R;
import com.galvimex.data.Club;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlertItem implements Parcelable {
	/**
	 * Tag templates are filled with String.format under Locale.ENGLISH; "top14" here gives
	 * lnr_competition_top14_programming-available, and a club id of 12 in the team templates gives
	 * lnr_team_12_start-match.
	 */
	private static final String PUSH_COMPETITION = "lnr_competition_%s_programming-available";
	private static final String PUSH_TEAM_COMPOSITION = "lnr_team_%d_composition-available";
	private static final String PUSH_TEAM_START_MATCH = "lnr_team_%d_start-match";
	private static final String PUSH_TEAM_END_MATH = "lnr_team_%d_end-match";

	/**
	 * These fragments match parts of the generated tag names, such as the start-match suffix of
	 * lnr_team_12_start-match.
	 */
	public static final String TAG_PROGRAMMING_AVAILABLE = "programming-available";
	public static final String TAG_LNR_TEAM = "lnr_team";
	public static final String TAG_LNR_COMPETITION = "lnr_competition";
	public static final String TAG_COMPOSITION_AVAILABLE = "composition-available";
	public static final String TAG_START_MATCH = "start-match";
	public static final String TAG_END_MATH = "end-match";

	/**
	 * Row kinds stored in mCurType: TYPE_TITLE rows carry no tag, TYPE_SETTINGS rows get the
	 * single tag of their AlertInfo, and TYPE_TEAM rows get three team tags.
	 */
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_SETTINGS = 2;
	public static final int TYPE_TEAM = 3;

	/**
	 * Maps push tag name to enabled flag. HashMap iteration order is unspecified, so the methods
	 * that return the first match are only predictable when a single key qualifies.
	 */
	private Map<String, Boolean> mMapTags = new HashMap<String, Boolean>();

	private int mCurType;
	private String mTextPrimary;
	private String mTextSecondary;
	private String mUrlImage;

	public AlertItem() {
	}

	public static final Parcelable.Creator<AlertItem> CREATOR = new Parcelable.Creator<AlertItem>() {
		public AlertItem createFromParcel(Parcel in) {
			return new AlertItem(in);
		}

		public AlertItem[] newArray(int size) {
			return new AlertItem[size];
		}
	};

	/**
	 * Restores fields in the order writeToParcel writes them; the tag map comes back from a Bundle
	 * of booleans, one per key.
	 */
	protected AlertItem(Parcel in) {
		this.mTextPrimary = in.readString();
		this.mTextSecondary = in.readString();
		this.mUrlImage = in.readString();
		this.mCurType = in.readInt();
		Bundle mBundle = in.readBundle();
		for (String key : mBundle.keySet()) {
			this.mMapTags.put(key, mBundle.getBoolean(key));
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mTextPrimary);
		dest.writeString(this.mTextSecondary);
		dest.writeString(this.mUrlImage);
		dest.writeInt(this.mCurType);

		Bundle mBundle = new Bundle();
		for (String key : mMapTags.keySet()) {
			mBundle.putBoolean(key, mMapTags.get(key));
		}
		dest.writeBundle(mBundle);
	}

	/**
	 * Adds or overwrites each given tag, so keys unknown to this item are added too; tags absent
	 * from mMap keep their current flag.
	 */
	public void updateStateTags(Map<String, Boolean> mMap) {
		for (Map.Entry<String, Boolean> pairs : mMap.entrySet()) {
			mMapTags.put(pairs.getKey(), pairs.getValue());
		}
	}

	/**
	 * Returns true as soon as any tag is on; an item with no tags, such as a title row, returns
	 * false.
	 */
	public boolean isEnableNotify() {
		boolean isEnableNotify = false;
		for (Map.Entry<String, Boolean> pairs : mMapTags.entrySet()) {
			if (pairs.getValue()) {
				isEnableNotify = true;
				break;
			}
		}
		return isEnableNotify;
	}

	// return state for programming item with one tag element
	public boolean isCheckedSingleItem() {
		// Takes the first entry from the map's iterator, so the result is only meaningful when the
		// map holds exactly one tag, as a settings row does; with an empty map next() throws
		// NoSuchElementException.
		Map.Entry<String, Boolean> singleEntry = mMapTags.entrySet().iterator()
				.next();
		return singleEntry.getValue();
	}

	/**
	 * Follows the same single-entry rule as isCheckedSingleItem but returns the key instead of the
	 * flag.
	 */
	public String getTagForSingleItem() {
		Map.Entry<String, Boolean> singleEntry = mMapTags.entrySet().iterator()
				.next();
		return singleEntry.getKey();
	}

	/**
	 * Flips every flag in place through Map.Entry.setValue; a team row with flags false, true,
	 * false becomes true, false, true.
	 */
	public void revertStateTags() {
		for (Map.Entry<String, Boolean> pairs : mMapTags.entrySet()) {
			pairs.setValue(!pairs.getValue());
		}
	}

	/**
	 * Matches by substring, so typeTag start-match finds lnr_team_12_start-match; returns that
	 * tag's flag, or false when no key contains typeTag.
	 */
	public boolean getStateClubNotify(String typeTag) {
		for (Map.Entry<String, Boolean> pairs : mMapTags.entrySet()) {
			if (pairs.getKey().contains(typeTag))
				return pairs.getValue();
		}
		return false;
	}

	/**
	 * Uses the same substring match as getStateClubNotify but returns the tag itself, or an empty
	 * string when nothing matches.
	 */
	public String getTagsClubNotify(String type) {
		for (Map.Entry<String, Boolean> pairs : mMapTags.entrySet()) {
			String key = pairs.getKey();
			if (key.contains(type))
				return key;
		}
		return "";
	}

	/**
	 * Switches on only tags this item already holds, so it must run after loadFromAlertInfo or
	 * loadFromClub; tags belonging to other rows are ignored.
	 */
	public void setCheckedTags(ArrayList<String> listTags) {
		for (String tag : listTags) {
			if (mMapTags.containsKey(tag)) {
				mMapTags.put(tag, true);
			}
		}
	}

	/**
	 * Copies the type and resolved texts from the enum. Only settings rows register their tag,
	 * initially off, so title rows end up with an empty tag map.
	 */
	public void loadFromAlertInfo(Context context, AlertInfo alertInfo) {
		this.mCurType = alertInfo.getItemType();
		this.mTextPrimary = alertInfo.getPrimaryText(context);
		this.mTextSecondary = alertInfo.getSecondaryText(context);

		if (alertInfo.getItemType() == TYPE_SETTINGS) {
			mMapTags.put(alertInfo.getItemTag(), false);
		}
	}

	/**
	 * club.getExtra() and its logo must be non-null because the chain is dereferenced directly.
	 * Registers the composition, start and end tags for this club id, all initially off.
	 */
	public void loadFromClub(Club club) {
		mCurType = TYPE_TEAM;
		mTextPrimary = club.getName();
		mUrlImage = club.getExtra().getLogo().getUrl();

		mMapTags.put(String.format(Locale.ENGLISH, PUSH_TEAM_COMPOSITION,
				club.getId()), false);
		mMapTags.put(String.format(Locale.ENGLISH, PUSH_TEAM_START_MATCH,
				club.getId()), false);
		mMapTags.put(String.format(Locale.ENGLISH, PUSH_TEAM_END_MATH,
				club.getId()), false);
	}

	/**
	 * Collections.sort reorders the caller's club lists in place, so the lists passed in come back
	 * sorted; title rows such as PROGRAM keep no flags because they hold no tags.
	 */
	public static List<AlertItem> generatedContent(Context context,
			List<Club> listTop14, List<Club> listProD2,
			ArrayList<String> listTags) {
		List<AlertItem> content = new ArrayList<AlertItem>();

		// first item - AlertInfo.PROGRAM; drop item - clubs
		for (AlertInfo ai : AlertInfo.values()) {
			if (ai == AlertInfo.CLUBS_PRO_D2 || ai == AlertInfo.CLUBS_TOP_14) {
				continue;
			}
			AlertItem item = new AlertItem();
			item.loadFromAlertInfo(context, ai);
			item.setCheckedTags(listTags);
			content.add(item);
		}

		if (listTop14 != null && !listTop14.isEmpty()) {
			// top 14
			AlertItem title = new AlertItem();
			title.loadFromAlertInfo(context, AlertInfo.CLUBS_TOP_14);
			content.add(title);

			Collections.sort(listTop14);
			for (Club club : listTop14) {
				AlertItem alert = new AlertItem();
				alert.loadFromClub(club);
				alert.setCheckedTags(listTags);
				content.add(alert);
			}

		}

		if (listProD2 != null && !listProD2.isEmpty()) {
			// pro d2
			AlertItem title = new AlertItem();
			title.loadFromAlertInfo(context, AlertInfo.CLUBS_PRO_D2);
			content.add(title);

			Collections.sort(listProD2);
			for (Club club : listProD2) {
				AlertItem alert = new AlertItem();
				alert.loadFromClub(club);
				alert.setCheckedTags(listTags);
				content.add(alert);
			}

		}

		return content;
	}

	public int getType() {
		return mCurType;
	}

	public void setType(int type) {
		this.mCurType = type;
	}

	public String getTextPrimary() {
		return mTextPrimary;
	}

	public void setTextPrimary(String text) {
		this.mTextPrimary = text;
	}

	public String getTextSecondary() {
		return mTextSecondary;
	}

	public void setTextSecondary(String text) {
		this.mTextSecondary = text;
	}

	public String getUrlImage() {
		return mUrlImage;
	}

	public void setUrlImage(String urlImage) {
		this.mUrlImage = urlImage;
	}

	/**
	 * Describes the fixed rows of the list: string resource ids for the two texts, the row type
	 * and, for settings rows, the push tag. The setters modify the enum constant itself, so a
	 * change affects every later item built from it.
	 */
	enum AlertInfo {
		/**
		 * START_MATCH and END_MATCH fill the team templates with the number parsed from "34",
		 * giving lnr_team_34_start-match and lnr_team_34_end-match.
		 */
		PROGRAM(R.string.title_program, 0, TYPE_TITLE), TOP_14(R.string.top14,
				R.string.top14_prod2_second_text, TYPE_SETTINGS, String.format(
						Locale.ENGLISH, PUSH_COMPETITION, "top14")), PRO_D2(
				R.string.prod2, R.string.top14_prod2_second_text,
				TYPE_SETTINGS, String.format(Locale.ENGLISH,
						AlertItem.PUSH_COMPETITION, "prod2")), TEAM_FRANCE(
				R.string.title_team_france, R.string.team_france_second_text,
				TYPE_TITLE), START_MATCH(R.string.start_match_team_france,
				R.string.start_end_match_second_text, TYPE_SETTINGS, String
						.format(Locale.ENGLISH, PUSH_TEAM_START_MATCH,
								Integer.parseInt("34"))), END_MATCH(
				R.string.end_match_team_france,
				R.string.start_end_match_second_text, TYPE_SETTINGS, String
						.format(Locale.ENGLISH, PUSH_TEAM_END_MATH,
								Integer.parseInt("34"))),

		CLUBS_TOP_14(R.string.title_clubs_top14, R.string.clubs_title_second_text,
				TYPE_TITLE), CLUBS_PRO_D2(R.string.title_clubs_prod2, R.string.clubs_title_second_text, TYPE_TITLE);

		private int mItemType;
		private String mItemTag;
		private int mResPrimaryText;
		private int mResSecondaryText;

		AlertInfo(int primaryText, int secondaryText, int type, String tag) {
			this.mResPrimaryText = primaryText;
			this.mResSecondaryText = secondaryText;
			this.mItemType = type;
			this.mItemTag = tag;
		}

		/**
		 * Rows without a tag get an empty string, which loadFromAlertInfo never stores because it
		 * only registers tags of settings rows.
		 */
		AlertInfo(int primaryText, int secondaryText, int type) {
			this(primaryText, secondaryText, type, "");
		}

		/**
		 * A resource id of 0 means no text, as with PROGRAM's secondary text, and yields an empty
		 * string instead of a resource lookup.
		 */
		public String getPrimaryText(Context context) {
			if (mResPrimaryText == 0)
				return "";
			return context.getString(mResPrimaryText);
		}

		public void setResPrimaryText(int mResPrimaryText) {
			this.mResPrimaryText = mResPrimaryText;
		}

		public String getSecondaryText(Context context) {
			if (mResSecondaryText == 0)
				return "";
			return context.getString(mResSecondaryText);
		}

		public void setResSecondaryText(int mResSecondaryText) {
			this.mResSecondaryText = mResSecondaryText;
		}

		public int getItemType() {
			return mItemType;
		}

		public void setItemType(int mItemType) {
			this.mItemType = mItemType;
		}

		public String getItemTag() {
			return mItemTag;
		}

		public void setItemTag(String mItemTag) {
			this.mItemTag = mItemTag;
		}

	}

}
