/*
 * Binds lineup rows that pair a home and an away player around a position number, on one shared
 * layout with alternating row shading. A side without a player keeps its name view invisible.
 */
package com.galvimex.andlnr.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoArrayListAdapter;
import com.galvimex.data.Lineup;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchLineupsAdapter extends NetcoArrayListAdapter<Lineup> {

    public MatchLineupsAdapter(final ArrayList<Lineup> data) {
        super(data);
    }

    /**
     * Caches the looked-up views in the row's tag so recycled rows skip the lookups.
     */
    private ViewHolder getViewHolder(final View inflatedView) {
        ViewHolder holder = (ViewHolder) inflatedView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.position = inflatedView.findViewById(R.id.position);
            holder.name1 = inflatedView.findViewById(R.id.name1);
            holder.root = inflatedView.findViewById(R.id.root);
            holder.name2 = inflatedView.findViewById(R.id.name2);
            inflatedView.setTag(holder);
        }
        return holder;
    }

    @Override
    public int getLayoutId(final int positionType) {
        return R.layout.item_lineup;
    }

    @Override
    public View doGetView(final int position, final View inflatedView, final ViewGroup parent, final Lineup item) {
        final ViewHolder viewHolder = getViewHolder(inflatedView);
        // Odd positions get the alternate shade.
        viewHolder.root.setEven(position % 2 != 0);
        if (item.getHomePlayer() != null && viewHolder.name1 != null)
            viewHolder.name1.setText(item.getHomePlayer().getFullName());
        if (item.getAwayPlayer() != null && viewHolder.name2 != null)
            viewHolder.name2.setText(item.getAwayPlayer().getFullName());
        if (viewHolder.position != null)
            viewHolder.position.setText(String.valueOf(item.getPosition()));

        // INVISIBLE rather than GONE keeps the empty side's space, so the other name and the
        // position stay in their columns. It also hides a name left from a recycled row, since the
        // text is set only when a player exists.
        setVisibility(viewHolder.name1, item.getHomePlayer() == null ? View.INVISIBLE : View.VISIBLE);
        setVisibility(viewHolder.name2, item.getAwayPlayer() == null ? View.INVISIBLE : View.VISIBLE);

        return inflatedView;
    }

    /**
     * Skips views the layout does not have.
     */
    private void setVisibility(final View v, int visibility) {
        if (v == null) {
            return;
        }
        v.setVisibility(visibility);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Rows are display only, not selectable.
        return false;
    }

    private class ViewHolder {
        TextView position;
        TextView name1;
        EvenRelativeLayout root;
        TextView name2;
    }
}
