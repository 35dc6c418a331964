/*
 * Lays out a match summary as an expandable list whose groups come in a fixed order: an optional
 * transformations group, one group per highlights entry, an optional substitutions group, then an
 * optional referees group. getGroupCount and getGroupType both walk that order, so a null source
 * removes its group and shifts the ones after it. Each group's type picks its header totals, its
 * child count and its child row builder; setData swaps all four sources at once and refreshes.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.data.Arbitre;
import com.galvimex.data.Highlights;
import com.galvimex.data.Substitutions;
import com.galvimex.data.Transformations;

import java.util.ArrayList;

public class MatchHighlightsNewAdapter extends MatchHighlightsAdapter {

    /**
     * Type ids must stay within 0 to the matching count minus one, as the expandable list uses
     * them to index its recycled views.
     */
    private static final int CHILD_TYPE_COUNT = 4;
    private static final int CHILD_TYPE_HIGHLIHT_TRANS = 0;
    private static final int CHILD_TYPE_HIGHLIHT = 1;
    private static final int CHILD_TYPE_SUBSTITUTIONS = 2;
    private static final int CHILD_TYPE_OFFICER = 3;
    private static final int TYPE_COUNT = 4;
    private static final int TYPE_HIGHLITS_TRANS = 0;
    private static final int TYPE_HIGHLITS = 1;
    private static final int TYPE_SUBSTITUTIONS = 2;
    private static final int TYPE_OFFICERS = 3;
    protected LayoutInflater mInflater;

    public MatchHighlightsNewAdapter(Context context, ArrayList<Highlights> items) {
        super(context, items);
        setItems(items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // Example: transformations, two highlights entries, substitutions and referees present
        // give 1 + 2 + 1 + 1 = 5 groups.
        int additional = 0;
        if (getTransformations() != null)
            additional++;
        if (getItems() != null)
            additional += getItems().size();
        if (getSubstitutions() != null)
            additional++;
        if (getArbitres() != null)
            additional++;
        return additional;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final int groupType = getGroupType(groupPosition);
        switch (groupType) {
            case TYPE_HIGHLITS_TRANS:
                // Home and away entries share a row, so the child count is the longer of the two
                // sides; for example 3 home and 1 away give 3 rows.
                return Math.max(getTransformations().getHome().size(), getTransformations().getAway().size());
            case TYPE_HIGHLITS:
                int index = getHighlightsIndexByGroupPosition(groupPosition);
                return Math.max(getItems().get(index).getCountHome(), getItems().get(index).getCountAway());
            case TYPE_SUBSTITUTIONS:
                return Math.max(getSubstitutions().getHome().size(), getSubstitutions().getAway().size());
            case TYPE_OFFICERS:
                // Referees form one list, one row each.
                return getArbitres().size();
        }
        return 0;
    }

    /**
     * Drops the leading transformations group when present to get an index into getItems; for
     * example position 2 becomes index 1.
     */
    private int getHighlightsIndexByGroupPosition(int groupPosition) {
        if (getTransformations() != null)
            return groupPosition - 1;
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        // A freshly inflated header gets a new holder; recycled headers reuse the one in their
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_highlights, parent, false);
            holder = new ViewHolderGroup(convertView);
            holder.setTitle((TextView) convertView.findViewById(androidx.room.R.id.title));
            holder.setRightTotal((TextView) convertView.findViewById(R.id.rightTotal));
            holder.setLeftTotal((TextView) convertView.findViewById(R.id.leftTotal));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        final int groupType = getGroupType(groupPosition);
        String title = null;
        String leftTotal = null;
        String rightTotal = null;
        switch (groupType) {
            case TYPE_HIGHLITS_TRANS:
                title = getTransformations().getTitle();
                leftTotal = String.valueOf(getTransformations().getAway().size());
                rightTotal = String.valueOf(getTransformations().getHome().size());
                break;
            case TYPE_HIGHLITS:
                int index = getHighlightsIndexByGroupPosition(groupPosition);
                Highlights highlights = getItems().get(index);
                title = highlights.getTitle();
                leftTotal = String.valueOf(highlights.getCountAway());
                rightTotal = String.valueOf(highlights.getCountHome());
                break;
            case TYPE_SUBSTITUTIONS:
                title = parent.getContext().getString(R.string.match_substitutions);
                leftTotal = String.valueOf(getSubstitutions().getAway().size());
                rightTotal = String.valueOf(getSubstitutions().getHome().size());
                break;
            case TYPE_OFFICERS:
                title = parent.getContext().getString(R.string.highlights_referees);
                break;
        }
        holder.getTitle().setText(title);
        // Net effect: the right view shows the away count and the left view the home count. The
        // referees group passes null, which clears totals left by a recycled header.
        holder.getRightTotal().setText(leftTotal);
        holder.getLeftTotal().setText(rightTotal);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final int groupType = getGroupType(groupPosition);
        // Each group type hands the row to its own builder; an unmatched type returns convertView
        // unchanged.
        switch (groupType) {
            case TYPE_HIGHLITS_TRANS:
                convertView = getTransformationsView(groupPosition, childPosition, convertView, parent);
                break;
            case TYPE_HIGHLITS:
                convertView = getHighlightsView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
            case TYPE_SUBSTITUTIONS:
                convertView = getSubstitutionsView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
            case TYPE_OFFICERS:
                convertView = getOfficielsView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    @Override
    public int getGroupTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * A null argument drops that group from the list; notifyDataSetChanged makes the list recount
     * groups and rebind.
     */
    public void setData(ArrayList<Highlights> highlightses, Substitutions substitutions, ArrayList<Arbitre> arbitres, Transformations transormations) {
        setItems(highlightses);
        setSubstitutions(substitutions);
        setArbitres(arbitres);
        setTransformations(transormations);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Walks the group order, subtracting each earlier group's size: with all four sources and
        // two highlights, position 3 becomes 2 after transformations, then 0 after highlights, and
        // so is the substitutions group.
        if (getTransformations() != null) {
            if (groupPosition == 0) {
                return TYPE_HIGHLITS_TRANS;
            } else {
                --groupPosition;
            }
        }
        if (getItems() != null) {
            if (groupPosition < getItems().size())
                return TYPE_HIGHLITS;
            else
                groupPosition -= getItems().size();
        }
        if (getSubstitutions() != null) {
            if (groupPosition == 0)
                return TYPE_SUBSTITUTIONS;
            else
                --groupPosition;
        }
        // Any position still left here maps to the referees group when it exists; the exception is
        // reached only when no source claims the position.
        if (getArbitres() != null) {
            return TYPE_OFFICERS;
        }
        throw new IllegalArgumentException(" Wrong group type in adapter for position " + groupPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Child types map one to one from group types, with the officer type as the fallback.
        final int groupType = getGroupType(groupPosition);
        switch (groupType) {
            case TYPE_HIGHLITS_TRANS:
                return CHILD_TYPE_HIGHLIHT_TRANS;
            case TYPE_HIGHLITS:
                return CHILD_TYPE_HIGHLIHT;
            case TYPE_SUBSTITUTIONS:
                return CHILD_TYPE_SUBSTITUTIONS;
            case TYPE_OFFICERS:
                return CHILD_TYPE_OFFICER;
        }
        return CHILD_TYPE_OFFICER;
    }
}
