/*
 * Shows a fixed four-row breakdown of one match day's scoring: attempts, transformations,
 * penalties and drops, each with its count, icon, label and points. getAdapter reads stats.totaux
 * and computes each row's points with PointsCalculator when the list is built. PointsAdapter binds
 * the PoinstItem rows to recycled row views.
 */
package com.galvimex.andlnr.fragments.stats.keystats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.utils.EvenLinearLayout;

import java.util.ArrayList;

public class PointsStatsFragment extends BaseStatsFragment {

    @Override
    protected BaseAdapter getAdapter(MatchDayStats stats) {
        ArrayList<PointsAdapter.PoinstItem> items = new ArrayList<PointsAdapter.PoinstItem>();
        // Rows are added in a fixed order, so attempts always sit at position 0 and drops at 3.
        // Each points value is stored in the item; for example, 4 transformations give 8.
        items.add(new PointsAdapter.PoinstItem(stats.totaux.essais, R.drawable.ic_essai, R.string.ranking_essais, PointsCalculator.attempsToPoints(stats.totaux.essais)));
        items.add(new PointsAdapter.PoinstItem(stats.totaux.transformations, R.drawable.ic_tranformations_green, R.string.ranking_trans, PointsCalculator.tranformationsToPoints(stats.totaux.transformations)));
        items.add(new PointsAdapter.PoinstItem(stats.totaux.penalites, R.drawable.ic_penalite, R.string.ranking_penalites, PointsCalculator.penaltiesToPoints(stats.totaux.penalites)));
        items.add(new PointsAdapter.PoinstItem(stats.totaux.drops, R.drawable.ic_drops_green, R.string.ranking_drops, PointsCalculator.dropsToPoints(stats.totaux.drops)));
        return new PointsAdapter(items);
    }

    private static final class PointsAdapter extends ArrayListAdapter<PointsAdapter.PoinstItem> {
        public PointsAdapter(ArrayList<PoinstItem> mData) {
            super(mData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.stats_poinsts_list_item;
        }

        /**
         * Creates the ViewHolder only on a view's first bind and keeps it in the tag. The root
         * must be an EvenLinearLayout. setEven is true for positions 1 and 3, so the
         * transformation and drops rows are shaded differently from the others.
         */
        @Override
        public View doGetView(int position, View inflatedView, ViewGroup container, PoinstItem item) {
            ViewHolder holder = (ViewHolder) inflatedView.getTag();

            if (holder == null) {
                holder = new ViewHolder(inflatedView);
                inflatedView.setTag(holder);
            }

            ((EvenLinearLayout)inflatedView).setEven(position % 2 != 0);

            // String.valueOf keeps setText from reading the count as a string resource id.
            holder.value.setText(String.valueOf(item.value));
            holder.image.setImageResource(item.imageResId);
            holder.label.setText(item.labelResId);
            // Points are formatted through stats_points from the value computed in getAdapter, not
            // recalculated here.
            holder.points.setText(container.getContext().getString(R.string.stats_points, item.points));

            return inflatedView;
        }

        public static class PoinstItem {
            public final int value;
            public final int imageResId;
            public final int labelResId;
            public final int points;

            public PoinstItem(int value, int imageResId, int labelResId, int points) {
                this.value = value;
                this.imageResId = imageResId;
                this.labelResId = labelResId;
                this.points = points;
            }

        }

        private static final class ViewHolder {
            public final TextView value;
            public final TextView label;
            public final ImageView image;
            public final TextView points;

            private ViewHolder(View itemView) {
                this.value = itemView.findViewById(R.id.value);
                this.label = itemView.findViewById(R.id.label);
                this.image = itemView.findViewById(R.id.image);
                this.points = itemView.findViewById(R.id.points);
            }
        }
    }
}
