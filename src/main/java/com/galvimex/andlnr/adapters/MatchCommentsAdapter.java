/*
 * Binds live match comments to list rows, picking one of three layouts from each comment's side
 * (home, away or neutral) via getItemViewType and getLayoutId. Each bind fills the text, the
 * minute, an optional photo, a level icon and the team logos, and shades alternate rows. Comments
 * that carry an image are gathered into a separate list, so a tapped photo opens the photo viewer
 * at that comment among all photo comments.
 */
package com.galvimex.andlnr.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoArrayListAdapter;
import com.galvimex.andlnr.bo.LiveComment;
import com.galvimex.andlnr.bo.Match;
import com.galvimex.andlnr.phone.PhotoCommentsActivity;
import com.galvimex.andlnr.views.FilterImageView;
import com.galvimex.utils.EvenRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class MatchCommentsAdapter extends NetcoArrayListAdapter<LiveComment> {

    /**
     * Supplies the team logos and is passed to the photo viewer; when null, both logos are hidden.
     */
    private final Match mMatch;
    /**
     * Comments with a non-empty image, in reverse order of mData; rebuilt by getViewHolder and
     * searched by the photo click handler.
     */
    private ArrayList<LiveComment> mListImages;

    public MatchCommentsAdapter(final Match match, final ArrayList<LiveComment> data) {
        super(data);
        mMatch = match;
    }

    /**
     * Returns the holder cached in the view's tag, creating it on first use; views missing from
     * the chosen layout stay null. Every call also rebuilds mListImages from the whole of mData.
     */
    private ViewHolder getViewHolder(final View inflatedView) {
        ViewHolder holder = (ViewHolder) inflatedView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.commentText = inflatedView.findViewById(R.id.commentText);
            holder.commentTime = inflatedView.findViewById(R.id.commentTime);
            holder.commentIcon = inflatedView.findViewById(R.id.commentIcon);
            holder.root = inflatedView.findViewById(R.id.root);
            holder.homeLogo = inflatedView.findViewById(R.id.homeLogo);
            holder.awayLogo = inflatedView.findViewById(R.id.awayLogo);
            inflatedView.setTag(holder);
            holder.commentImage = inflatedView.findViewById(R.id.comment_image);
        }
        mListImages = new ArrayList<>();
        for (LiveComment comment : mData) {
            if (!comment.image.equals(""))
                mListImages.add(comment);
        }
        // For photo comments A, B, C in mData the list becomes C, B, A, so tapping B passes index
        // 1 to the viewer.
        Collections.reverse(mListImages);
        return holder;
    }

    @Override
    public int getLayoutId(final int positionType) {
        // Values match getItemViewType: side 1 uses the home layout, side 2 the away layout,
        // anything else the neutral one.
        if (positionType == 1) {
            return R.layout.item_live_comment_home;
        }
        if (positionType == 2) {
            return R.layout.item_live_comment_away;
        }
        return R.layout.item_live_comment;
    }

    @Override
    public View doGetView(final int position, final View inflatedView, final ViewGroup parent, final LiveComment item) {
        final MatchCommentsAdapter.ViewHolder viewHolder = getViewHolder(inflatedView);
        // Positions 1, 3, 5 pass true and get the alternate shade; 0, 2, 4 get the other.
        viewHolder.root.setEven(position % 2 != 0);
        if (viewHolder.commentText != null) {
            viewHolder.commentText.setText(item.comment);
        }
        if (viewHolder.commentTime != null) {
            viewHolder.commentTime.setText(item.minute);
        }
        if (viewHolder.commentImage != null && !item.image.equals("")) {
            // The placeholder background shows until Picasso loads the image, which is cropped to
            // fill the view.
            viewHolder.commentImage.setBackgroundResource(R.drawable.default_news_large);
            viewHolder.commentImage.setVisibility(View.VISIBLE);
            Picasso.with(viewHolder.commentImage.getContext()).load(item.image).fit().centerCrop().into(viewHolder.commentImage);
        } else {
            viewHolder.commentImage.setVisibility(View.GONE);
        }
        // The new listener replaces the one left on a recycled row.
        viewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped comment is this row's own item, not one found by its text, so launch
                // runs once, for that comment only.
                final int index = mListImages.indexOf(item);
                // A comment without an image is absent from mListImages, so indexOf gives -1 and
                // nothing launches.
                if (index >= 0) {
                    PhotoCommentsActivity.launch(v.getContext(), mListImages, index, mMatch);
                }
            }
        });
        if (viewHolder.commentIcon != null) {
            // A negative icon_level hides the icon; zero or above selects that level of its
            // drawable.
            viewHolder.commentIcon.setVisibility(item.icon_level >= 0 ? View.VISIBLE : View.GONE);
            viewHolder.commentIcon.setColorFilterEnabled(getFilterEnabledByLevel(item.icon_level));
            if (item.icon_level >= 0) {
                viewHolder.commentIcon.setImageLevel(item.icon_level);
            }
        }
        if (viewHolder.homeLogo != null) {
            // Each logo shows only when the match, that team and a non-empty logo URL are present;
            // otherwise the view is hidden so a recycled row keeps no stale logo.
            if (mMatch != null && mMatch.homeTeam != null && !TextUtils.isEmpty(mMatch.homeTeam.logo)) {
                Picasso.with(parent.getContext()).load(mMatch.homeTeam.logo).fit().into(viewHolder.homeLogo);
                viewHolder.homeLogo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.homeLogo.setVisibility(View.GONE);
            }
        }
        if (viewHolder.awayLogo != null) {
            if (mMatch != null && mMatch.awayTeam != null && !TextUtils.isEmpty(mMatch.awayTeam.logo)) {
                Picasso.with(parent.getContext()).load(mMatch.awayTeam.logo).fit().into(viewHolder.awayLogo);
                viewHolder.awayLogo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.awayLogo.setVisibility(View.GONE);
            }
        }
        return inflatedView;
    }

    /**
     * Check if filter should be applied
     */
    private boolean getFilterEnabledByLevel(final int level) {
        // Only levels 0 and 1 give false; level 2 or -1 gives true.
        return level < 0 || level > 1;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Rows are not selectable as list items; the photo tap works through the image view's own
        // listener.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three values getItemViewType returns, 0 to 2, so recycled rows get a matching
        // layout.
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(final int position) {
        LiveComment item = getItem(position);
        if (item.side == 1) {
            return 1;
        } else if (item.side == 2) {
            return 2;
        }
        return 0;
    }

    private class ViewHolder {
        TextView commentText;
        TextView commentTime;
        FilterImageView commentIcon;
        EvenRelativeLayout root;
        ImageView homeLogo;
        ImageView awayLogo;
        ImageView commentImage;
    }
}
