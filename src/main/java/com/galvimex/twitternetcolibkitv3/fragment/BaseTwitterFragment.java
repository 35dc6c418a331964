/*
 * Hosts a login button and a content area in a ViewSwitcher and decides which one to show. It
 * loads data once the user is signed in, or straight away when login is not forced. While the
 * fragment is resumed, a repeating timer asks subclasses to refresh every two minutes, but only
 * when forceLogin is false. Subclasses override forceLogin, loadData and onAutoRefresh. Activity
 * results are passed to the login button so that its sign-in flow can finish.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.galvimex.twitternetcolibkitv3.R;
import com.galvimex.twitternetcolibkitv3.util.TwitterUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class BaseTwitterFragment extends Fragment {
    protected TwitterLoginButton mLoginButton;
    protected ViewSwitcher mSwitcher;

    private AutoRefreshTimer mTimer;


    /**
     * Wraps a CountDownTimer that lasts three days and ticks at the given interval. After three
     * days the ticks stop until the next onResume starts the timer again.
     */
    private class AutoRefreshTimer {
        private CountDownTimer mTimer;
        private boolean mSkipFirstTick;

        public AutoRefreshTimer(long interval) {
            mTimer = new CountDownTimer(3 * DateUtils.DAY_IN_MILLIS, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // CountDownTimer fires onTick right after start(), so that first tick is
                    // skipped. With a 2-minute interval, refreshes then happen at 2, 4, 6 minutes
                    // and so on, not at 0.
                    if (mSkipFirstTick) {
                        mSkipFirstTick = false;
                    } else {
                        if (!forceLogin()) {
                            onAutoRefresh();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }

        public void start() {
            // start and cancel lock the same CountDownTimer object, so a start and a cancel never
            // run at the same time.
            synchronized (mTimer) {
                mSkipFirstTick = true;
                mTimer.start();
            }
        }

        public void cancel() {
            synchronized (mTimer) {
                mTimer.cancel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer exists from here on, and onResume and onPause rely on that because they run
        // after onViewCreated.
        mTimer = new AutoRefreshTimer(2 * DateUtils.MINUTE_IN_MILLIS);
        mSwitcher = view.findViewById(R.id.tw_content_switcher);
        mLoginButton = view.findViewById(R.id.tw_login_button);
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // After a successful sign-in, show the content child and load the first data.
                mSwitcher.setDisplayedChild(1);
                loadData();
            }

            @Override
            public void failure(TwitterException exception) {

            }
        });

        // Child 0 holds the login button and child 1 holds the content. A fragment that forces
        // login always starts on child 0, and onResume then moves it to content if a session
        // already exists.
        if (forceLogin()) {
            mSwitcher.setDisplayedChild(0);
        } else {
            mSwitcher.setDisplayedChild(1);
            loadData();
        }
    }

    protected boolean forceLogin() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer.start();
        // Covers a user who signed in while this fragment was paused. It switches to content only
        // if the login child is still showing, so data is not loaded twice.
        if (forceLogin() && TwitterUtil.isLogin() && mSwitcher.getDisplayedChild() == 0) {
            mSwitcher.setDisplayedChild(1);
            loadData();
        }
    }

    @Override
    public void onPause() {
        // The timer is cancelled before super.onPause so that no tick reaches a paused fragment.
        mTimer.cancel();
        super.onPause();
    }

    protected void onAutoRefresh() {
    }

    protected void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login button only finishes its sign-in flow when it is given this activity result.
        mLoginButton.onActivityResult(requestCode, resultCode, data);
    }
}
