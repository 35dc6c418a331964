/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the sign-in button. Sign-in
 * is plain: a click signs in the fixed stand-in user, stores the session in TwitterCore's session
 * manager and hands it to the callback's success.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    static final long STAND_IN_USER_ID = 1L;
    static final String STAND_IN_USER_NAME = "stand_in_user";

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText("Se connecter avec Twitter");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    /** Nothing to do: the stand-in sign-in does not go through another activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        final TwitterSession session = new TwitterSession(STAND_IN_USER_ID, STAND_IN_USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        if (mCallback != null) {
            mCallback.success(new Result<>(session, null));
        }
    }
}
