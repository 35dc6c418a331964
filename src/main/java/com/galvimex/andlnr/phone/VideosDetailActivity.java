/*
 * Shows one video on phones. On first creation it wraps the "item" string extra in a Videos object
 * and puts a VideosDetailListFragment for it in the container.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerWithUpActivity;
import com.galvimex.andlnr.fragments.VideosDetailListFragment;
import com.galvimex.data.Videos;

/**
 * One video on phones: the player and its text, for the Dailymotion id passed as "item".
 */
public class VideosDetailActivity extends NetcoDrawerWithUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: after a configuration change the fragment manager restores
        // the fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            final Videos video = new Videos(null, null, getIntent().getStringExtra("item"), null, "", "", null, true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, VideosDetailListFragment.Companion.newInstanceWithVideo(video, getActivityTheme()))
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_frame);
    }
}
