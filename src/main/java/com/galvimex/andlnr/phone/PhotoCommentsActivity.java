/*
 * Pages through a list of live comments, one PhotoCommentsFragment per page. launch puts the
 * comment list, the start position and the selected match into an intent, and onCreate reads them
 * back into a FragmentPagerAdapter. The share menu action does not share anything itself. It
 * broadcasts the current page position inside the app under the action "broadcast", and whichever
 * receiver is registered acts on it.
 */
package com.galvimex.andlnr.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.bo.LiveComment;
import com.galvimex.andlnr.bo.Match;
import com.galvimex.andlnr.fragments.PhotoCommentsFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoCommentsActivity extends NetcoDrawerActivity {

    /**
     * Extra keys shared by launch and onCreate; the match travels under a literal key instead.
     */
    private static final String EXTRA_FEEDS = "extra_feeds";

    private static final String EXTRA_POSITION = "extra_position";

    private ViewPager mPager;

    private List<LiveComment> mFeeds;

    private int mPosition;

    public static void launch(Context context, List<LiveComment> feeds, int position, Match match) {
        Intent intent = new Intent(context, PhotoCommentsActivity.class);
        // Copied into an ArrayList because this extra type needs one; feeds must be non-null and
        // its comments are parcelled.
        intent.putParcelableArrayListExtra(EXTRA_FEEDS, new ArrayList<LiveComment>(feeds));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra("extra_selected_match", match);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPager = findViewById(R.id.pager);
        mFeeds = getIntent().getParcelableArrayListExtra(EXTRA_FEEDS);
        // A missing position defaults to the first page.
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        PhotosPagerAdapter photosPagerAdapter =
                new PhotosPagerAdapter(getSupportFragmentManager(), mFeeds, (Match) getIntent().getParcelableExtra("extra_selected_match"));

        mPager.setAdapter(photosPagerAdapter);
        // ViewPager clamps a position outside the list to the nearest valid page.
        mPager.setCurrentItem(mPosition);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_photo_comments);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        initializeImageCommentsMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void initializeImageCommentsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.image_comments_menu, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.sharing_button) {
            sharePhoto();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered in this app's process get
     * it. Example: on the third page the extra action_current_pager_position carries 2, because
     * pager positions start at 0.
     */
    public void sharePhoto() {
        Intent intent = new Intent("broadcast");
        int currentPagerPosition =  mPager.getCurrentItem();
        intent.putExtra("action_current_pager_position", currentPagerPosition);
        intent.addFlags(0x00000020);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only for pages that do not have a fragment yet.
     */
    private static class PhotosPagerAdapter extends FragmentPagerAdapter {

        public PhotoCommentsFragment mFragment;

        public Match mMatch;

        private List<LiveComment> mImageList;

        public PhotosPagerAdapter(final FragmentManager fragmentManager, List<LiveComment> imageList, Match match) {
            super(fragmentManager);
            mImageList = imageList;
            mMatch = match;
        }

        @Override
        public Fragment getItem(final int position) {
            // mFragment holds the most recently created fragment, which may not be the page on
            // screen.
            return mFragment = PhotoCommentsFragment.newInstance(mImageList, position, mMatch);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            if (mImageList != null) {
                return mImageList.size();
            }

            return 0;
        }
    }

}
