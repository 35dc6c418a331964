/*
 * Fills three panes with feeds in one transaction in onCreate: two TwitterHashTagFragment
 * instances for the slugs "top14" and "PROD2", and a MyTweetsTwitterFragment. getMyFragment writes
 * a user's name, handle and profile picture into header views that onCreate looks up, so it must
 * run after onCreate.
 */
package com.galvimex.andlnr.tablet;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.MyTweetsTwitterFragment;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterHashTagFragment;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.models.User;

public class TwitterActivity extends com.galvimex.andlnr.phone.TwitterActivity {
    private ImageView mTwitterLogo;
    private TextView mTwitterName;
    private TextView mTwitterTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTwitterLogo = findViewById(R.id.twitterMyLogo);
        mTwitterName = findViewById(R.id.twitterName);
        mTwitterTag = findViewById(R.id.twitterMyTag);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.twitterTop14, setTwitterFragment("top14"))
                .replace(R.id.twitterProd2, setTwitterFragment("PROD2"))
                .replace(R.id.twitterMy, MyTweetsTwitterFragment.newInstance())
                .commit();
    }

    private Fragment setTwitterFragment(String slugTwitter) {
        // Returns a new fragment for the slug and stores nothing on the activity.
        return TwitterHashTagFragment.newInstance(slugTwitter);
    }

    public void getMyFragment(User user) {
        // A null user leaves the header unchanged. Picasso's fit() scales the loaded picture to
        // the ImageView's bounds.
        if (user != null) {
            mTwitterName.setText(user.name);
            mTwitterTag.setText("@" + user.screenName);
            Picasso.with(this).load(user.profileImageUrl).fit().into(mTwitterLogo);
        }
    }

    @Override
    public void setContentView() {
        setContentView(getLayoutId());
    }
}
