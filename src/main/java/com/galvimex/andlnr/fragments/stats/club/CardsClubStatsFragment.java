/*
 * Lists each club's card record from stats.classement.discipline as flat rows with no children.
 * The adapter replaces the group view with its own layout and holder, so the bind hooks required
 * by the base adapter are left empty. getChildrenCount keeps every row unexpandable.
 */
package com.galvimex.andlnr.fragments.stats.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.adapters.BaseStatisticsExpandableAdapter;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.bo.MatchDayStatsItem;
import com.galvimex.andlnr.fragments.stats.BaseExpandableListStatsFragment;
import com.galvimex.utils.EvenLinearLayout;

import java.util.List;

public class CardsClubStatsFragment extends BaseExpandableListStatsFragment {

    @Override
    protected BaseExpandableListAdapter getAdapter(MatchDayStats stats) {
        return new CardsAdapter(stats.classement.discipline);
    }

    private static class CardsAdapter extends BaseStatisticsExpandableAdapter<MatchDayStatsItem> {

        protected CardsAdapter(List<MatchDayStatsItem> data) {
            super(data);
        }

        @Override
        protected void bindGroupTitle(GroupViewHolder holder, MatchDayStatsItem item) {
            //Do nothing
        }

        @Override
        protected void bindChildView(View convertView, ChildViewHolder holder, MatchDayStatsItem item) {
            //Do nothing
        }

        /**
         * Reuses convertView with its tagged ViewHolder when one is given, and inflates and tags a
         * new view only when convertView is null.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.club_stats_cards_group_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ((EvenLinearLayout) convertView).setEven(groupPosition % 2 != 0);

            // The rank is one-based: group 0 shows "1 -".
            holder.rank.setText((groupPosition + 1) + " -");
            MatchDayStatsItem item = getGroup(groupPosition);
            // The total sums all three card fields, though only cartonJaune and cartonRouge are
            // shown separately below. For example, 2, 1 and 0 gives 3.
            int count = item.cartonJaune + item.cartonDoubleJaune + item.cartonRouge;
            // A total of 2 or more uses stats_club_cards_text. A total of 0 or 1 uses
            // stats_club_card_text, so a single cartonJaune alone takes the second branch.
            if (count >= 2) {
                holder.label.setText(holder.label.getContext().getString(R.string.stats_club_cards_text,
                        item.nomClub, count));
            } else {
                holder.label.setText(holder.label.getContext().getString(R.string.stats_club_card_text,
                        item.nomClub, count));
            }
            // Concatenating with an empty string turns the int into text, so setText receives a
            // CharSequence instead of an int that would be read as a resource id.
            holder.yellow_card.setText("" + item.cartonJaune);
            holder.red_card.setText("" + item.cartonRouge);
            return convertView;
        }

        private final static class ViewHolder {

            public final TextView rank;
            public final TextView label;
            public final TextView yellow_card;
            public final TextView red_card;

            public ViewHolder(View view) {
                rank = view.findViewById(R.id.rank);
                label = view.findViewById(R.id.label);
                yellow_card = view.findViewById(R.id.count_yellow_cards);
                red_card = view.findViewById(R.id.count_red_cards);
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }
    }
}
