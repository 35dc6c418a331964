/*
 * Shows the video list layout and, when the list reports a selection, opens the detail screen for
 * that video.
 */
package com.galvimex.andlnr.phone;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.VideoListFragment;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.Videos;

import java.util.List;

public class VideosActivity extends NetcoDrawerActivity implements VideoListFragment.VideoListListener {

    @Override
    public void setContentView() {
        setContentView(getLayoutId());
    }

    /**
     * Subclasses can override this to inflate a different video layout.
     */
    protected int getLayoutId() {
        return R.layout.layout_videos;
    }

    @Override
    public void onVideoSelected(final Videos video, final int position, final List<Videos> videos) {
        // Only the selected video is passed on, and its position and the full list are not used.
        startActivity(IntentActionHelper.getVideosDetailActionIntent(this, video));
    }

    @Override
    public boolean hasBottomMenu() {
        return true;
    }
}
