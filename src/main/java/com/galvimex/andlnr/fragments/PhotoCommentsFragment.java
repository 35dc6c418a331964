/*
 * Shows one live comment's image and minute as a page of a pager, and shares that image with a
 * text when a local broadcast says this page is current. newInstance packs the comment list, the
 * page index and the match into the arguments, which onViewCreated reads back to pick the shown
 * comment. The receiver is registered in onStart and removed in onStop, so sharing happens only
 * while the fragment is started. sharePhoto snapshots the image view, writes it as a JPEG into the
 * app cache, then builds a chooser holding one intent per app that can share plain text.
 */
package com.galvimex.andlnr.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDataFragment;
import com.galvimex.andlnr.bo.LiveComment;
import com.galvimex.andlnr.bo.Match;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoCommentsFragment extends NetcoDataFragment {


    /**
     * Action the local receiver listens for; a sender must also put the current page index under
     * ACTION_CURRENT_PAGER_POSITION.
     */
    public static final String BROADCAST_ACTION = "broadcast";

    public static final String ACTION_CURRENT_PAGER_POSITION = "action_current_pager_position";

    /**
     * Argument key for this page's index into the comment list.
     */
    public static final String EXTRA_ACTION_POSITION_UPDATED = "extra_action_position_updated";

    public static final String TEXT_PLAIN = "text/plain";

    public static final String EXTRA_MATCH_SELECTED = "extra_selected_match";

    private Match mMatch;

    private static final String EXTRA_LIST_COMMENTS_MATCH_SELECTED = "list_live_comments";

    private List<LiveComment> mListComments;

    private TextView mTime;

    private ImageView mImage;

    private LiveComment mCommentSelected;

    /**
     * Last page index received by broadcast, compared with mPosition, the index this fragment
     * shows.
     */
    private int mPagerPosition;

    private int mPosition;

    /**
     * Set by sharePhoto and cleared if the JPEG write fails; getRegularShareIntent attaches a
     * stream only while it is non-null.
     */
    private Bitmap mSelectedBitmap;

    private File mCacheFile;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0, so only the fragment at index 0 shares in
            // that case.
            mPagerPosition = intent.getIntExtra(ACTION_CURRENT_PAGER_POSITION, 0);
            if (mPagerPosition == mPosition) {
                sharePhoto();
            }
        }
    };

    /**
     * The list must really be an ArrayList of Parcelable items, or the cast throws
     * ClassCastException.
     */
    public static PhotoCommentsFragment newInstance(List<LiveComment> liveComment, int current_position, Match match) {
        PhotoCommentsFragment frag = new PhotoCommentsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ACTION_POSITION_UPDATED, current_position);
        args.putParcelable(EXTRA_MATCH_SELECTED, match);
        args.putParcelableArrayList(EXTRA_LIST_COMMENTS_MATCH_SELECTED, (ArrayList<? extends Parcelable>) liveComment);
        frag.setArguments(args);

        return frag;
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
        // Paired with the unregister in onStop, so each start registers the receiver once.
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(mReceiver, filter);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_comments_detail, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMatch = getArguments().getParcelable(EXTRA_MATCH_SELECTED);
        mListComments = getArguments().getParcelableArrayList(EXTRA_LIST_COMMENTS_MATCH_SELECTED);
        mPosition = getArguments().getInt(EXTRA_ACTION_POSITION_UPDATED);
        mTime = view.findViewById(R.id.minute);
        mImage = view.findViewById(R.id.image);

        // The index must lie within the list, or get throws IndexOutOfBoundsException.
        mCommentSelected = mListComments.get(mPosition);

        // Picasso loads asynchronously, so the view shows the image only after the load completes.
        Picasso.with(getLifecycleActivity()).load(mCommentSelected.image).into(mImage);
        mTime.setText(mCommentSelected.minute);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(mReceiver);
    }

    public void sharePhoto() {
        if (mImage != null) {
            // The bitmap must be captured and cached before getShareIntent runs, because
            // getRegularShareIntent checks mSelectedBitmap to decide whether to attach a stream.
            mImage.buildDrawingCache();
            mSelectedBitmap = mImage.getDrawingCache();
            putBitmapInDiskCache(mSelectedBitmap);
        }
        startActivity(getShareIntent());

    }

    private Intent getShareIntent() {
        // Store link built from this app's package name.
        final String shareText = String.format("https://play.google.com/store/apps/details?id=%s",
                getLifecycleActivity().getApplicationContext().getPackageName());
        Intent share = getRegularShareIntent(shareText);
        final PackageManager pm = getLifecycleActivity().getApplicationContext().getPackageManager();
        // Each activity that accepts the plain share intent gets its own intent, addressed to its
        // package.
        final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
        List<Intent> targetedShares = new ArrayList<>();
        for (final ResolveInfo info : matches) {
            Intent targetedShare;
            String packageName = info.activityInfo.packageName;
            // This one package gets a text-only intent carrying the image address instead of the
            // attached image.
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                targetedShare = getFacebookShareIntent();
            } else {
                String txt = getTextComment(packageName);
                targetedShare = getRegularShareIntent(txt);
            }
            targetedShare.setPackage(packageName);
            targetedShares.add(targetedShare);
        }
        // The first targeted intent becomes the chooser's main intent, and the others are offered
        // as initial intents.
        Intent chooserIntent = Intent.createChooser(targetedShares.remove(0), getString(R.string.menu_share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShares.toArray(new Parcelable[]{}));
        return chooserIntent;

    }

    /**
     * For the package checked, the text is the minute, then "home score away", then the store
     * link, one per line; for any other package it is the score line, the link, then the minute
     * and the comment.
     */
    private String getTextComment(String packageName) {
        if (TextUtils.equals(packageName, "com.twitter.android")) {
            return mCommentSelected.minute + System.lineSeparator()
                    + mMatch.homeTeam.name + " " + mMatch.score + " " + mMatch.awayTeam.name + System.lineSeparator()
                    +  String.format("https://play.google.com/store/apps/details?id=%s",
                    getLifecycleActivity().getApplicationContext().getPackageName());
        }
        return mMatch.homeTeam.name + " " + mMatch.score + " " + mMatch.awayTeam.name + System.lineSeparator()
                +  String.format("https://play.google.com/store/apps/details?id=%s",
                getLifecycleActivity().getApplicationContext().getPackageName()) + System.lineSeparator()
                + mCommentSelected.minute + " " + mCommentSelected.comment;
    }

    private Intent getRegularShareIntent(final String textToShare) {
        Intent share = Utils.getShareIntent(textToShare, getString(R.string.app_name));
        try {
            if (mSelectedBitmap != null) {
                // The last path segment is the title's hashCode, the same number that names the
                // cached file, without the .jpeg suffix.
                Uri uri = Uri.parse("")
                        .buildUpon()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .authority("com.galvimex.andlnr.provider")
                        .appendPath("" + mCommentSelected.titre.hashCode())
                        .build();
                share.putExtra(Intent.EXTRA_STREAM,
                        uri);
            }
        } catch (Exception e) {
            // A failure is logged, and the intent is still returned without a stream.
            Log.e("getRegularShareIntent", "Error when saving image to cache. ", e);
        }
        return share;
    }

    private void putBitmapInDiskCache(Bitmap image) {
        FileOutputStream stream = null;
        try {
            // Cached images go in an "lnr" folder; if a plain file has that name, it is deleted
            // and a folder made in its place.
            final File cacheDir = new File(getLifecycleActivity().getApplicationContext().getCacheDir(), "lnr");
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.delete();
                cacheDir.mkdirs();
            }
            // Comments with equal titles give the same name and overwrite each other's file; the
            // hash can be negative, as in "-42.jpeg".
            final String imageName = mCommentSelected.titre.hashCode() + ".jpeg";

            mCacheFile = new File(cacheDir, imageName);
            mCacheFile.createNewFile();
            stream = new FileOutputStream(mCacheFile);
            // Quality 100; if compress returns false the bitmap is dropped, so no stream is
            // attached.
            if (!image.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                mSelectedBitmap = null;
            }
        } catch (Exception e) {
            mSelectedBitmap = null;
            Log.e("putBitmapInDiskCache", "Error when saving image to cache. ", e);
        } finally {
            // Errors while flushing or closing are ignored, so the share still goes ahead.
            try {
                stream.flush();
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }


    private Intent getFacebookShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(TEXT_PLAIN);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Sends the image address as text rather than the cached file.
        shareIntent.putExtra(Intent.EXTRA_TEXT, mCommentSelected.image);
        return shareIntent;
    }
}
