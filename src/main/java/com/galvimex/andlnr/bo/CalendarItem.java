/*
 * Models one row of the calendar subscription list and carries it between Android components as a
 * Parcelable. generatedContent builds the rows: the two competitions first, then, for each
 * non-empty club list, a header followed by its clubs in sorted order. Each row is marked
 * subscribed when its id appears in the given list. The competition ids live in static fields that
 * the no-argument constructor refreshes from LNRApi.getConfig(), and getTypeById reads them, so
 * type detection by id depends on a no-argument instance having been created beforehand.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andlnr.R;
import com.galvimex.data.Club;
import com.galvimex.data.init.InitConfig;
import com.galvimex.retrofit.LNRApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarItem implements Parcelable {

	/**
	 * These fields are shared by all instances and by CalendarInfo; they stay 0 until a
	 * no-argument constructor runs, and are reset to 0 whenever the config has no id.
	 */
	public static int ID_TOP_14;
	public static int ID_PROD2;

	private String mText;
	private String mImageUrl;
	private int mImageSrc;
	private long mId;
	private int mType;
	private boolean isSubscribe;
	/**
	 * Stays Long.MAX_VALUE until setTimeFirstEvent is called, and is parcelled with the other
	 * fields.
	 */
	private long timeFirstEvent = Long.MAX_VALUE;

	public static final int TYPE_TITLE = 1;
	public static final int TYPE_COMPETITION = 2;
	public static final int TYPE_CLUB = 3;

	/**
	 * Each call overwrites the static competition ids, so creating any row re-reads the config on
	 * behalf of all other rows.
	 */
	public CalendarItem() {
		InitConfig lnrConfig = LNRApi.getConfig();
		ID_TOP_14 = lnrConfig.getTop14Id() != null ? lnrConfig.getTop14Id().intValue() : 0;
		ID_PROD2 = lnrConfig.getProd2Id() != null ? lnrConfig.getProd2Id().intValue() : 0;
	}

	/**
	 * Leaves the static ids untouched; the type uses whatever values the last no-argument
	 * constructor stored.
	 */
	public CalendarItem(long id) {
		mId = id;
		mType = getTypeById(id);
	}

	/**
	 * Ids below 1 are titles, ids equal to a competition id are competitions, and everything else
	 * is a club. If a missing config sets ID_TOP_14 to 0, id 0 is still a title because the id < 1
	 * check comes first.
	 */
	public static int getTypeById(long id) {
		int type = TYPE_CLUB;

		if (id < 1) {
			type = TYPE_TITLE;
		} else if (id == ID_TOP_14 || id == ID_PROD2) {
			type = TYPE_COMPETITION;
		}

		return type;
	}

	/**
	 * listIdSubscribed must not be null, since every row scans it. Collections.sort reorders the
	 * caller's club lists in place.
	 */
	public static ArrayList<CalendarItem> generatedContent(Context context,
			List<Club> clubsTop14, List<Club> clubsProD2,
			List<Long> listIdSubscribed) {

		ArrayList<CalendarItem> content = new ArrayList<CalendarItem>();

		// top 14 competition
		CalendarItem top14 = new CalendarItem();
		top14.loadFromCalendarInfo(context, CalendarInfo.TOP_14,
				listIdSubscribed);
		content.add(top14);

		// prod2 competition
		CalendarItem prod2 = new CalendarItem();
		prod2.loadFromCalendarInfo(context, CalendarInfo.PRO_D2,
				listIdSubscribed);
		content.add(prod2);

		if (clubsTop14 != null && !clubsTop14.isEmpty()) {
			// title
			CalendarItem title = new CalendarItem();
			title.loadFromCalendarInfo(context, CalendarInfo.TITLE_TOP_14,
					listIdSubscribed);
			content.add(title);

			// clubs top 14
			Collections.sort(clubsTop14);
			for (Club club : clubsTop14) {
				CalendarItem alert = new CalendarItem();
				alert.loadFromClub(club, listIdSubscribed);
				content.add(alert);
			}
		}

		if (clubsProD2 != null && !clubsProD2.isEmpty()) {
			// title
			CalendarItem title = new CalendarItem();
			title.loadFromCalendarInfo(context, CalendarInfo.TITLE_PRO_D2,
					listIdSubscribed);
			content.add(title);

			// clubs pro d2
			Collections.sort(clubsProD2);
			for (Club club : clubsProD2) {
				CalendarItem alert = new CalendarItem();
				alert.loadFromClub(club, listIdSubscribed);
				content.add(alert);
			}
		}

		return content;
	}

	public void loadFromClub(Club club, List<Long> listIdSubscribed) {
		mType = TYPE_CLUB;
		mText = club.getName();
		mImageUrl = club.getExtra().getLogo().getUrl();
		mId = club.getId();
		isSubscribe = checkIsSubscribed(mId, listIdSubscribed);
	}

	public void loadFromCalendarInfo(Context context,
			CalendarInfo calendarInfo, List<Long> listIdSubscribed) {
		// Header constants have id 0, so a header shows as subscribed only if the list contains 0.
		mText = calendarInfo.getText(context);
		mImageSrc = calendarInfo.getResIcon();
		mId = calendarInfo.getId();
		mType = calendarInfo.getType();
		isSubscribe = checkIsSubscribed(mId, listIdSubscribed);
	}

	/**
	 * Linear scan that unboxes each Long for comparison; for example, id 7 against [3, 7] stops at
	 * the second element and returns true.
	 */
	private boolean checkIsSubscribed(long id, List<Long> subscribedList) {
		boolean isSubscribe = false;
		for (Long subId : subscribedList) {
			if (id == subId) {
				isSubscribe = true;
				break;
			}
		}
		return isSubscribe;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public int getImageSrc() {
		return mImageSrc;
	}

	public void setImageSrc(int imageSource) {
		this.mImageSrc = imageSource;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public long getTimeFirstEvent() {
		return timeFirstEvent;
	}

	public void setTimeFirstEvent(long timeFirstEvent) {
		this.timeFirstEvent = timeFirstEvent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mText);
		dest.writeString(mImageUrl);
		dest.writeInt(mImageSrc);
		dest.writeLong(mId);
		dest.writeInt(mType);
		// The boolean travels as 1 or 0; the Parcel constructor treats only 1 as true.
		dest.writeInt(isSubscribe ? 1 : 0);
		dest.writeLong(timeFirstEvent);
	}

	public static final Parcelable.Creator<CalendarItem> CREATOR = new Parcelable.Creator<CalendarItem>() {
		public CalendarItem createFromParcel(Parcel in) {
			return new CalendarItem(in);
		}

		public CalendarItem[] newArray(int size) {
			return new CalendarItem[size];
		}
	};

	protected CalendarItem(Parcel in) {
		this.mText = in.readString();
		this.mImageUrl = in.readString();
		this.mImageSrc = in.readInt();
		this.mId = in.readLong();
		this.mType = in.readInt();
		this.isSubscribe = in.readInt() == 1;
		this.timeFirstEvent = in.readLong();
	}

	/**
	 * Each constant copies ID_TOP_14 or ID_PROD2 once, when the enum is first initialized, so
	 * later changes to the static fields do not reach TOP_14 or PRO_D2.
	 */
	enum CalendarInfo {
		TOP_14(R.string.top14, R.drawable.ic_menu_top_14_dark, ID_TOP_14,
				TYPE_COMPETITION), PRO_D2(R.string.prod2,
				R.drawable.ic_menu_pro_d2_dark, ID_PROD2, TYPE_COMPETITION), TITLE_TOP_14(
				R.string.calendar_clubs_top14, 0, 0, TYPE_TITLE), TITLE_PRO_D2(
				R.string.calendar_clubs_prod2, 0, 0, TYPE_TITLE);

		private int mResText;
		private int mResIcon;
		private int mId;
		private int mType;

		private CalendarInfo(int resText, int resIcon, int id, int type) {
			this.mResText = resText;
			this.mResIcon = resIcon;
			this.mId = id;
			this.mType = type;
		}

		public String getText(Context context) {
			return context.getString(mResText);
		}

		public int getResIcon() {
			return mResIcon;
		}

		public int getId() {
			return mId;
		}

		public int getType() {
			return mType;
		}
	};

}
