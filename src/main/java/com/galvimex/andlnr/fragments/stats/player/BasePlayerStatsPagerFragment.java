/*
 * Shows one player ranking from match-day stats as an expandable list: the type stored in the
 * fragment's arguments picks which player list is wrapped, and each player row expands into at
 * most one child holding four scoring counts.
 */
package com.galvimex.andlnr.fragments.stats.player;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.adapters.BaseStatisticsExpandableAdapter;
import com.galvimex.andlnr.bo.MatchDayPlayerStat;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.fragments.stats.BaseExpandableListStatsFragment;

import java.util.List;

public class BasePlayerStatsPagerFragment extends BaseExpandableListStatsFragment {

    /**
     * Argument key holding one of the TYPE_ constants below; PlayerStatsPagerFragment sets it for
     * each page it builds.
     */
    public static final String ARG_TYPE = "args_type";

    public static final int TYPE_SCORER = 0;
    public static final int TYPE_ASSIST = 1;
    public static final int TYPE_TOTAL = 2;

    @Override
    protected BaseExpandableListAdapter getAdapter(MatchDayStats data) {
        // Bundle.getInt returns 0 when the key is absent, so a fragment built without ARG_TYPE
        // shows the TYPE_SCORER list (realisateurs), while any unknown value falls to the default
        // branch and shows buteurs.
        final int type = getArguments().getInt(ARG_TYPE);
        switch (type) {
            case TYPE_ASSIST:
                return new StatsPlayerAdapter(data.classement.marqueurs);
            case TYPE_SCORER:
                return new StatsPlayerAdapter(data.classement.realisateurs);
            case TYPE_TOTAL:
            default:
                return new StatsPlayerAdapter(data.classement.buteurs);
        }
    }

    private static class StatsPlayerAdapter extends BaseStatisticsExpandableAdapter<MatchDayPlayerStat> {

        protected StatsPlayerAdapter(List<MatchDayPlayerStat> stats) {
            super(stats);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            final MatchDayPlayerStat stat = getGroup(groupPosition);
            // A player whose four counts are all zero gets no child, so the row cannot expand; one
            // positive count, e.g. a single drop, gives exactly one child.
            return stat.stat.essais > 0 || stat.stat.transformations > 0 || stat.stat.penalites > 0 || stat.stat.drops > 0 ? 1 : 0;
        }

        @Override
        protected void bindGroupTitle(GroupViewHolder holder, MatchDayPlayerStat group) {
            // Player rows show no logo; the label joins prenom, nom and club through the
            // stats_player_text format string.
            holder.logo.setVisibility(View.GONE);
            holder.label.setText(holder.label.getContext().getString(R.string.stats_player_text, group.prenom, group.nom, group.club));
        }

        @Override
        protected void bindChildView(View view, ChildViewHolder holder, MatchDayPlayerStat child) {
            setChildStat(holder.stat1, R.string.stats_club_essais, child.stat.essais);
            setChildStat(holder.stat2, R.string.stats_club_trans, child.stat.transformations);
            setChildStat(holder.stat3, R.string.stats_club_penalties, child.stat.penalites);
            setChildStat(holder.stat4, R.string.stats_club_drops, child.stat.drops);
        }
    }
}
