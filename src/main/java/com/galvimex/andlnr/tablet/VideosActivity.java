/*
 * Overrides video selection so the picked video opens in R.id.linVideoDetail as a
 * VideosDetailListFragment, replacing whatever that pane held.
 */
package com.galvimex.andlnr.tablet;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.VideosDetailListFragment;
import com.galvimex.data.Videos;

import java.util.List;

public class VideosActivity extends com.galvimex.andlnr.phone.VideosActivity {

    @Override
    public void onVideoSelected(Videos video, int category, List<Videos> videosList) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.linVideoDetail, VideosDetailListFragment.Companion.newInstanceWithVideo(video, category)).commit();
    }
}
