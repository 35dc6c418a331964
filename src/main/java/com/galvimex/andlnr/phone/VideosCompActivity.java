package com.galvimex.andlnr.phone;

import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.VideoCompListFragment;

/**
 * The videos of one competition on phones: the competition list (club and type filters) of the
 * theme that the drawer or the bottom bar passes.
 */
public class VideosCompActivity extends VideosActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameCompVideos, VideoCompListFragment.Companion.newInstance(null, getActivityTheme(), null))
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_videos_comp;
    }
}
