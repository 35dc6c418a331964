/*
 * Shows a video list in R.id.frameCompVideos beside a detail pane in R.id.linVideoDetail. launch
 * packs the extras that onCreate reads back. onCreate builds the list fragment and, if a video was
 * passed, opens it in the detail pane. Later picks from the list arrive through onVideoSelected
 * and replace that pane.
 */
package com.galvimex.andlnr.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.VideoCompListFragment;
import com.galvimex.andlnr.fragments.VideoListFragment;
import com.galvimex.andlnr.fragments.VideosDetailListFragment;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.Videos;

import java.util.ArrayList;
import java.util.List;

public class VideosCompActivity extends VideosActivity implements VideoListFragment.VideoListListener {

    public static void launch(Context context, Videos video, int category, ArrayList<Videos> videosToCategories) {
        Intent intent = IntentActionHelper.getVideosCompActionIntent(context);
        intent.putExtra("category", category);
        // The same category value is stored under both "category" and "theme", and onCreate reads
        // each key separately.
        intent.putExtra("theme", category);
        intent.putExtra("video", video);
        intent.putExtra("VIDEO_LIST", videosToCategories);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int category = getIntent().getIntExtra("category", 0);
        int theme = getIntent().getIntExtra("theme", 0);
        Videos video = getIntent().getParcelableExtra("video");
        ArrayList<Videos> videosToCategories = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameCompVideos, VideoCompListFragment.Companion.newInstance(video, theme, videosToCategories)).commit();
        // Without a video extra, only the list fragment is added and the detail pane gets no
        // fragment here.
        if (video != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.linVideoDetail, VideosDetailListFragment.Companion.newInstanceWithVideo(video, category)).commit();
        }
    }

    @Override
    public void onVideoSelected(Videos video, int catId, List<Videos> categories) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.linVideoDetail, VideosDetailListFragment.Companion.newInstanceWithVideo(video, catId)).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_videos_comp;
    }
}
