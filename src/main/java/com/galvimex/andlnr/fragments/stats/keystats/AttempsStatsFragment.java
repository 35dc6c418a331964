/*
 * Shows one match day's attempt totals, split into four score ranges, as a list where each row
 * gives the count and the points it is worth. getAdapter turns stats.totaux.repartition into
 * AttemptsItem rows, paired by index with TITLES. AttemptsAdapter binds those rows to recycled row
 * views.
 */
package com.galvimex.andlnr.fragments.stats.keystats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.utils.EvenLinearLayout;

import java.util.ArrayList;

public class AttempsStatsFragment extends BaseStatsFragment {
    /**
     * Row titles by index: entry i of repartition gets TITLES[i], so repartition can hold at most
     * four entries.
     */
    private static final int[] TITLES = new int[]{R.string.stats_essais_1_20, R.string.stats_essais_21_40, R.string.stats_essais_41_60,
            R.string.stats_essais_61_80};

    @Override
    protected BaseAdapter getAdapter(MatchDayStats stats) {
        ArrayList<AttemptsAdapter.AttemptsItem> items = new ArrayList<AttemptsAdapter.AttemptsItem>();
        // A null repartition yields an empty adapter, so the page shows no rows.
        if (stats.totaux.repartition != null) {
            for (int i = 0; i < stats.totaux.repartition.length; i++) {
                items.add(new AttemptsAdapter.AttemptsItem(stats.totaux.repartition[i], TITLES[i]));
            }
        }
        return new AttemptsAdapter(items);
    }

    private static final class AttemptsAdapter extends ArrayListAdapter<AttemptsAdapter.AttemptsItem> {
        public AttemptsAdapter(ArrayList<AttemptsItem> mData) {
            super(mData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.stats_essais_list_item;
        }

        /**
         * Reuses the ViewHolder cached in the row's tag, so findViewById runs once per inflated
         * view. The row root must be an EvenLinearLayout. setEven receives true at positions 1 and
         * 3 and false at 0 and 2, which alternates the row styling.
         */
        @Override
        public View doGetView(int position, View inflatedView, ViewGroup container, AttemptsItem item) {
            ViewHolder holder = (ViewHolder) inflatedView.getTag();

            if (holder == null) {
                holder = new ViewHolder(inflatedView);
                inflatedView.setTag(holder);
            }

            ((EvenLinearLayout) inflatedView).setEven(position % 2 != 0);

            holder.title.setText(item.titleResId);

            // Formats count and points together; for example, a value of 3 gives 3 and 15 through
            // attempsToPoints.
            holder.value.setText(container.getContext().getString(R.string.stats_essais_count_pts, item.value, PointsCalculator
                    .attempsToPoints(item.value)));

            return inflatedView;
        }

        private static class ViewHolder {
            public final TextView value;
            public final TextView title;

            private ViewHolder(View itemView) {
                this.value = itemView.findViewById(R.id.value);
                this.title = itemView.findViewById(R.id.title);
            }
        }

        public static class AttemptsItem {
            public final int value;
            public final int titleResId;

            public AttemptsItem(int value, int titleResId) {
                this.value = value;
                this.titleResId = titleResId;
            }

        }
    }
}
