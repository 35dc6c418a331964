/*
 * Lists each club's attacking figures from stats.classement.attaque. The group row shows the club
 * name with its pts. A single child row shows essais, transformations, penalites and drops through
 * setChildStat.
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

public class AttackClubStatsFragment extends BaseExpandableListStatsFragment {

    @Override
    protected BaseExpandableListAdapter getAdapter(MatchDayStats stats) {
        return new AttackAdapter(stats.classement.attaque);
    }

    private static class AttackAdapter extends BaseStatisticsExpandableAdapter<MatchDayStatsItem> {

        protected AttackAdapter(List<MatchDayStatsItem> data) {
            super(data);
        }

        @Override
        protected void bindGroupTitle(GroupViewHolder holder, MatchDayStatsItem item) {
            // The format string is filled with the club name first, then pts, in that order.
            holder.label.setText(holder.label.getContext().getString(R.string.stats_club_attack_text,
                    item.nomClub, item.pts));
        }

        @Override
        protected void bindChildView(View convertView, ChildViewHolder holder, MatchDayStatsItem item) {
            setChildStat(holder.stat1, R.string.stats_club_essais, item.essais);
            setChildStat(holder.stat2, R.string.stats_club_trans, item.transformations);
            setChildStat(holder.stat3, R.string.stats_club_penalties, item.penalites);
            setChildStat(holder.stat4, R.string.stats_club_drops, item.drops);
        }

        /**
         * A group gets one child only when at least one of the four counts is above zero. For
         * example, 0 essais, 0 transformations, 2 penalites and 0 drops gives 1. All four at 0
         * gives 0, which leaves nothing to expand.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            MatchDayStatsItem item = getGroup(groupPosition);
            return (item.essais <= 0 && item.transformations <= 0 && item.penalites <= 0 && item.drops <= 0) ? 0 : 1;
        }
    }
}
