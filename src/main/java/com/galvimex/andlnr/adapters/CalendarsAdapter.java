/*
 * Shows a RecyclerView list of calendars that can be subscribed to. Rows are titles (type 1),
 * competitions (type 2) and clubs (any other type, bound as 3). Each non-title row shows a cancel
 * icon when subscribed and a download icon when not. Its button is tagged with the CalendarItem
 * and wired to the shared click listener. After the caller handles a click, changeSubscribeState
 * flips the stored state of the item with the same id and redraws the list.
 */
package com.galvimex.andlnr.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.CalendarItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CalendarsAdapter extends RecyclerView.Adapter<CalendarsAdapter.Holder> {

    /**
     * The adapter keeps its own list, filled only by setData.
     */
    private List<CalendarItem> mData = new ArrayList<>();
    private View.OnClickListener mOnClick;

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(final List<CalendarItem> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The listener is passed to each Holder when it is created, so it must be set before the first
     * layout.
     */
    public void setOnClick(View.OnClickListener onClick) {
        mOnClick = onClick;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        switch (viewType) {

            // title
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendars_title, parent, false);
                break;

            // competition
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendars_competition, parent, false);
                break;

            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendars_club, parent, false);
                break;
        }

        // The listener is handed to the Holder, which attaches it only to the download button, not
        // to the whole row.
        return new Holder(itemView, mOnClick);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CalendarItem calendarItem = getItem(position);

        holder.tv1.setText(calendarItem.getText());
        // Title rows have no button. Every other row sets the icon from the current subscription
        // state, so recycled rows do not keep the previous item's icon.
        if (calendarItem.getType() != 1) {
            if (calendarItem.isSubscribe()) {
                holder.ivBtnDownload.setImageResource(R.drawable.ic_cancel_black_24dp);
            } else {
                holder.ivBtnDownload.setImageResource(R.drawable.ic_file_download_black_24dp);
            }

        }

        // Only types 3 and 2 tag the button and set a logo: clubs load an image URL through
        // Picasso, while competitions use a drawable resource id. Other types get no tag.
        switch (calendarItem.getType()) {

            // club
            case 3:
                holder.ivBtnDownload.setTag(calendarItem);
                Picasso.with(holder.itemView.getContext())
                        .load(calendarItem.getImageUrl())
                        .placeholder(R.drawable.ic_launcher)
                        .fit()
                        .centerInside()
                        .into(holder.ivLogo);
                break;

            // competition
            case 2:
                holder.ivBtnDownload.setTag(calendarItem);
                holder.ivLogo.setImageResource(calendarItem.getImageSrc());
                break;
        }

    }

    public void changeSubscribeState(CalendarItem currCalendarData) {
        for (CalendarItem calendarItem : mData) {
            if (calendarItem.getId() == currCalendarData.getId()) {
                // The stored item gets the opposite of the passed item's state, not of its own.
                // For example, if the passed item is subscribed, the stored item becomes
                // unsubscribed. Only the first id match is changed, and the whole list is redrawn.
                calendarItem.setIsSubscribe(!currCalendarData.isSubscribe());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns true when the next row has the same type. It reads position + 1, so the position
     * must not be the last one.
     */
    public boolean isNeedPadding(int position) {
        return getItemViewType(position) == getItemViewType(position + 1);
    }

    public CalendarItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    static class Holder extends RecyclerView.ViewHolder {
        private TextView tv1;
        private ImageView ivLogo;
        private ImageButton ivBtnDownload;

        public Holder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            tv1 = itemView.findViewById(R.id.tv_text1);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivBtnDownload = itemView.findViewById(R.id.iv_btn_download);

            // findViewById returns null when a layout has no iv_btn_download, so such rows get no
            // listener.
            if (ivBtnDownload != null)
                ivBtnDownload.setOnClickListener(onClickListener);
        }

    }
}
