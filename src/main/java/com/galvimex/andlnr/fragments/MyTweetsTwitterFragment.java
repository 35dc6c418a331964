/*
 * Shows the signed-in user's own tweet timeline and forces a login. On each load it also asks
 * Twitter to verify the account's credentials, so that the returned user can be passed to the host
 * activity's getMyFragment. The parent class does the timeline load, and the credential check runs
 * alongside it, asynchronously.
 */
package com.galvimex.andlnr.fragments;

import com.galvimex.andlnr.tablet.TwitterActivity;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterMyTimelineFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

public class MyTweetsTwitterFragment extends TwitterMyTimelineFragment {

    public static MyTweetsTwitterFragment newInstance() {
        return new MyTweetsTwitterFragment();
    }

    @Override
    protected void load(Long maxId, final Callback<List<Tweet>> callback) {
        // The parent does the timeline load and the callback; the credential request below does
        // not wait for it.
        super.load(maxId, callback);
        TwitterCore.getInstance().getApiClient().getAccountService()
                .verifyCredentials(false, true, false).enqueue(new Callback<User>() {
            @Override
            public void failure(TwitterException error) {

            }

            @Override
            public void success(final Result<User> userResult) {
                // Any exception here, such as a host that is not a TwitterActivity or a fragment
                // no longer attached, is caught and printed rather than thrown from the callback.
                try {
                    User user = userResult.data;
                    ((TwitterActivity) getActivity()).getMyFragment(user);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected boolean forceLogin() {
        return true;
    }
}
