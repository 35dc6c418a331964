/*
 * Shows a mixed RecyclerView list of AlertItem rows whose view type comes from each item's
 * getType(): 1 is a title, 2 is a setting with a toggle, and any other value is a team row with a
 * logo and a notify icon. setData replaces the adapter's own list and redraws it. The single click
 * listener is attached to setting and team rows when they are created. Each bound view is tagged
 * with its AlertItem, so the listener can read the clicked item from the view's tag.
 */
package com.galvimex.andlnr.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.AlertItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.Holder> {

    /**
     * The adapter keeps its own list, so later changes to the caller's list are not seen until
     * setData is called again.
     */
    private List<AlertItem> mData = new ArrayList<>();
    private View.OnClickListener mOnClick;

    public void setData(List<AlertItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The listener is captured only in onCreateViewHolder, so it must be set before the first
     * layout. Holders created earlier keep the old listener.
     */
    public void setOnClick(View.OnClickListener onClick) {
        mOnClick = onClick;
    }

    @Override
    public int getItemViewType(int position) {
        // The codes come from AlertItem: 1 is a title, 2 is a setting, and anything else is a team
        // row.
        return mData.get(position).getType();
    }

    /**
     * Returns true when the next row has the same type, for example two team rows in a row. It
     * reads position + 1, so the caller must pass a position before the last.
     */
    public boolean isNeedPadding(int position) {
        return getItemViewType(position) == getItemViewType(position + 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Title rows get no click listener, so tapping them does nothing.
        switch (viewType){

            // setting
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert_settings, parent, false);
                itemView.setOnClickListener(mOnClick);
                break;

            // title
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert_title, parent, false);
                break;

            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert_team, parent, false);
                itemView.setOnClickListener(mOnClick);
                break;
        }

        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlertItem alertItem = getItem(position);

        // The tag lets the shared click listener find the AlertItem behind the clicked view.
        holder.itemView.setTag(alertItem);

        // Visibility is reset because a recycled title view may still have tv2 hidden. The null
        // check is needed because findViewById gives null when a layout has no tv_text2.
        if(holder.tv2 != null) {
            holder.tv2.setVisibility(View.VISIBLE);
        }

        switch(holder.getItemViewType()) {

            // setting
            case 2:
                holder.tv1.setText(alertItem.getTextPrimary());
                holder.tv2.setText(alertItem.getTextSecondary());
                holder.tbSwitch.setChecked(alertItem.isCheckedSingleItem());
                break;

            // title
            case 1:
                holder.tv1.setText(alertItem.getTextPrimary());
                final String text = alertItem.getTextSecondary();
                // A null or empty secondary text hides the second line instead of leaving an empty
                // gap.
                if (TextUtils.isEmpty(text)) {
                    holder.tv2.setVisibility(View.GONE);
                } else {
                    holder.tv2.setText(alertItem.getTextSecondary());
                }
                break;

            default:
                // Both branches set visibility so that a recycled team view does not keep the
                // previous item's notify icon.
                if(alertItem.isEnableNotify()){
                    holder.ivNotify.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNotify.setVisibility(View.GONE);
                }
                holder.itemView.setTag(alertItem);
                holder.tv1.setText(alertItem.getTextPrimary());

                // Picasso loads the logo asynchronously and shows the launcher icon until it
                // arrives. fit() waits until the ImageView is measured before scaling.
                Picasso.with(holder.itemView.getContext())
                        .load(alertItem.getUrlImage())
                        .placeholder(R.drawable.ic_launcher)
                        .fit()
                        .centerInside()
                        .into(holder.ivLogo);
                break;
        }

    }

    public AlertItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Every row type looks up all five views; any that its layout lacks stay null, and binding
     * touches only the views that the row type uses.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private TextView tv1;
        private TextView tv2;
        private ToggleButton tbSwitch;
        private ImageView ivLogo;
        private ImageView ivNotify;

        public Holder(View itemView) {
            super(itemView);

            tv1 = itemView.findViewById(R.id.tv_text1);
            tv2 = itemView.findViewById(R.id.tv_text2);
            tbSwitch = itemView.findViewById(R.id.tb_switch);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivNotify = itemView.findViewById(R.id.iv_notify);
        }

    }
}
