/*
 * Turns a tapped OneSignal notification into an activity launch. The default target is
 * SplashActivity. When the notification carries additional data, its "type" field picks a
 * match-detail or schedule intent. Only when there is no data is the launch URL attached as the
 * splash intent's data. Every intent gets FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
 * the stored context is not an Activity, plus a from-push marker extra.
 */
package com.galvimex.andlnr.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvimex.andlnr.SplashActivity;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class PushOpenHandler implements OneSignal.OSNotificationOpenedHandler {

    private static final String COMP_ID = "competition_id";
    private static final String MATCH_ID = "match_id";
    private static final String PUSH_TYPE = "type";
    private static final String PUSH_TYPE_MATCH = "match";
    private static final String PUSH_TYPE_SCHEDULE = "schedule";

    public static final String TAG_FROM_PUSH = "pushTag";

    private Context mContext;

    public PushOpenHandler(Context context) {
        mContext = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult osNotificationOpenResult) {
        OSNotification notification = osNotificationOpenResult.getNotification();
        JSONObject data =  notification.getAdditionalData();
        String url = notification.getLaunchURL();

        Intent intent = new Intent(mContext, SplashActivity.class);
        if (data != null) {
            // optString yields "" for a missing key, so a missing or unknown type keeps the splash
            // intent. The launch URL is ignored whenever data exists.
            String competitionId = data.optString(COMP_ID);
            String matchId = data.optString(MATCH_ID);
            String type = data.optString(PUSH_TYPE);

            if (TextUtils.equals(type, PUSH_TYPE_MATCH)) {
                // A match push needs a numeric match_id, because Integer.parseInt throws on "" or
                // non-digits. The competition id is mapped to a theme for the target screen.
                intent = IntentActionHelper.getMatchDetailActionIntent(mContext,
                        AppHelper.getThemeByFeedCategory(competitionId), Integer.parseInt(matchId));
            } else if (TextUtils.equals(type, PUSH_TYPE_SCHEDULE)) {
                intent = IntentActionHelper.getScheduleActionIntent(mContext, AppHelper.getThemeByFeedCategory(competitionId));
            }
        } else if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // The marker extra uses the same string as key and value.
        intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(TAG_FROM_PUSH, TAG_FROM_PUSH);
        mContext.startActivity(intent);
    }
}
