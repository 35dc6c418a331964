/*
 * Lists one match day's card totals as two rows, yellow first and red second, each with its count,
 * card icon and title. getAdapter builds CardsItem rows from stats.totaux. CardsAdapter binds them
 * to recycled row views through a ViewHolder cached in each view's tag.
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

public class CardsStatsFragment extends BaseStatsFragment {
    @Override
    protected BaseAdapter getAdapter(MatchDayStats stats) {
        ArrayList<CardsAdapter.CardsItem> items = new ArrayList<CardsAdapter.CardsItem>();

        // Chooses the plural title for two or more cards and the singular one for zero or one. For
        // example, 3 yellow cards use match_stats_yellow_cards, while 1 uses
        // match_stats_yellow_card.
        if (stats.totaux.cartonJaune >= 2) {
            items.add(new CardsAdapter.CardsItem(stats.totaux.cartonJaune, R.drawable.ic_yellow_card, R.string.match_stats_yellow_cards));
        } else {
            items.add(new CardsAdapter.CardsItem(stats.totaux.cartonJaune, R.drawable.ic_yellow_card, R.string.match_stats_yellow_card));
        }

        // The same singular/plural rule applies to red cards, and a row is added whatever the
        // count, so the list always has exactly two entries.
        if (stats.totaux.cartonRouge >= 2) {
            items.add(new CardsAdapter.CardsItem(stats.totaux.cartonRouge, R.drawable.ic_red_card, R.string.match_stats_red_cards));
        } else {
            items.add(new CardsAdapter.CardsItem(stats.totaux.cartonRouge, R.drawable.ic_red_card, R.string.match_stats_red_card));
        }

        return new CardsAdapter(items);
    }

    public static final class CardsAdapter extends ArrayListAdapter<CardsAdapter.CardsItem> {
        public CardsAdapter(ArrayList<CardsItem> mData) {
            super(mData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.stats_cards_list_item;
        }

        /**
         * Binds a row, creating the holder only on the first bind of an inflated view. The root is
         * cast to EvenLinearLayout, so the layout must use it. setEven gets true on odd positions,
         * so the red row at position 1 is styled differently from the yellow one.
         */
        @Override
        public View doGetView(int position, View inflatedView, ViewGroup container, CardsItem item) {
            ViewHolder holder = (ViewHolder) inflatedView.getTag();

            if (holder == null) {
                holder = new ViewHolder(inflatedView);
                inflatedView.setTag(holder);
            }

            ((EvenLinearLayout)inflatedView).setEven(position % 2 != 0);

            // The count goes through String.valueOf because setText(int) would treat it as a
            // string resource id.
            holder.value.setText(String.valueOf(item.value));
            holder.title.setText(item.titleResId);
            holder.card.setImageResource(item.cardResId);

            return inflatedView;
        }

        public static final class CardsItem {
            public final int value;
            public final int cardResId;
            public final int titleResId;

            public CardsItem(int value, int cardResId, int titleResId) {
                this.value = value;
                this.cardResId = cardResId;
                this.titleResId = titleResId;
            }
        }


        public static final class ViewHolder {
            public final TextView value;
            public final TextView title;
            public final ImageView card;

            public ViewHolder(View itemView) {
                this.value = itemView.findViewById(R.id.value);
                this.title = itemView.findViewById(R.id.title);
                this.card = itemView.findViewById(R.id.card);
            }
        }
    }
}
