/*
 * Lists each club's defensive figures from stats.classement.defense. The group row shows the club
 * name with its ptsEncaisses. One child row shows essaisEncaisses, transformationsEncaissees,
 * penalitesEncaissees and dropsEncaisses through setChildStat.
 */
package com.galvimex.andlnr.fragments.stats.club;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.adapters.BaseStatisticsExpandableAdapter;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.bo.MatchDayStatsItem;
import com.galvimex.andlnr.fragments.stats.BaseExpandableListStatsFragment;

import java.util.List;

public class DefenseClubStatsFragment extends BaseExpandableListStatsFragment {

    @Override
    protected BaseExpandableListAdapter getAdapter(MatchDayStats stats) {
        return new DefenseAdapter(stats.classement.defense);
    }

    private static class DefenseAdapter extends BaseStatisticsExpandableAdapter<MatchDayStatsItem> {

        protected DefenseAdapter(List<MatchDayStatsItem> data) {
            super(data);
        }

        @Override
        protected void bindGroupTitle(GroupViewHolder holder, MatchDayStatsItem item) {
            // The format string is filled with the club name first, then ptsEncaisses, in that
            // order.
            holder.label.setText(holder.label.getContext().getString(R.string.stats_club_defense_text,
                    item.nomClub, item.ptsEncaisses));
        }

        @Override
        protected void bindChildView(View convertView, ChildViewHolder holder, MatchDayStatsItem item) {
            // These rows reuse the same label resources as the attack list; only the fields read
            // differ.
            setChildStat(holder.stat1, R.string.stats_club_essais, item.essaisEncaisses);
            setChildStat(holder.stat2, R.string.stats_club_trans, item.transformationsEncaissees);
            setChildStat(holder.stat3, R.string.stats_club_penalties, item.penalitesEncaissees);
            setChildStat(holder.stat4, R.string.stats_club_drops, item.dropsEncaisses);
        }

        /**
         * A club with all four counts at zero or below gets no child and cannot be expanded. For
         * example, 1 essaisEncaisses with the other three at 0 returns 1.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            MatchDayStatsItem item = getGroup(groupPosition);
            return (item.essaisEncaisses <= 0 && item.transformationsEncaissees <= 0 && item.penalitesEncaissees <= 0 && item.dropsEncaisses <= 0) ? 0 : 1;
        }
    }
}
