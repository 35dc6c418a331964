/*
 * Shows match sections in an expandable list: each MatchSection is a group, and its matches are
 * the children. The group's key picks one of six header layouts by competition. Group views are
 * inflated from that layout and bound to no data. Child views are bound through MatchHelper with
 * the LNRApi config, then the day label is replaced by the round name and hidden for live matches.
 * setData swaps in the new list by reference and refreshes the list.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.MatchHelper;
import com.galvimex.data.Match;
import com.galvimex.data.MatchSection;
import com.galvimex.retrofit.LNRApi;

import java.util.ArrayList;

public class CalendarLNRAdapter extends BaseExpandableListAdapter {

    /**
     * The list is held by reference, not copied, and may be null; every accessor checks for null
     * before reading it.
     */
    private ArrayList<MatchSection> mItems;

    /**
     * Lists of group types
     */
    private static final int GROUP_TOP14 = 0;
    private static final int GROUP_PROD2 = 1;
    private static final int GROUP_EURO_CUP = 2;
    private static final int GROUP_EURO_CHA = 3;
    private static final int GROUP_TEAM_FR = 4;
    private static final int GROUP_TEAM_TEST_MATCHES = 5;
    /**
     * Group types run from 0 to 5, so the count is 6. The list uses this count to keep recycled
     * header views of each type apart.
     */
    private static final int GROUP_COUNT = 6;

    public CalendarLNRAdapter(final ArrayList<MatchSection> data) {
        mItems = data;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range position gives a null group, and so 0 children.
        final MatchSection group = (MatchSection) getGroup(groupPosition);
        if (group != null) {
            return group.getCount();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        // Out-of-range positions return null instead of throwing; callers treat null as an empty
        // group.
        if (mItems != null && groupPosition >= 0 && groupPosition < mItems.size()) {
            return mItems.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        final MatchSection group = (MatchSection) getGroup(groupPosition);
        if (group != null && group.getMatchs() != null) {
            // The index is checked against getCount(), which getChildrenCount also reports, so
            // both agree on the number of children.
            if (childPosition >= 0 && childPosition < group.getCount()) {
                return group.getMatchs().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, consistent with hasStableIds() returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Match rows are selectable, so taps on them reach the list's child click listener.
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_COUNT;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Keys are matched case-insensitively against exact names, and two checks test for a
        // substring with case kept. For example, "TOP14" gives GROUP_TOP14, and a key containing
        // "PRO D2" gives GROUP_PROD2.
        final MatchSection group = (MatchSection) getGroup(groupPosition);

        if (group.getKey().equalsIgnoreCase("top14") ||group.getKey().contains("TOP 14")) {
            return GROUP_TOP14;
        } else if (group.getKey().equalsIgnoreCase("prod2")||group.getKey().contains("PRO D2")) {
            return GROUP_PROD2;
        } else if (group.getKey().equalsIgnoreCase("challengeeuropeen")) {
            return GROUP_EURO_CHA;
        } else if (group.getKey().equalsIgnoreCase("coupedeurope")) {
            return GROUP_EURO_CUP;
        } else if (group.getKey().equalsIgnoreCase("t6n")) {
            return GROUP_TEAM_FR;
        } else if (group.getKey().equalsIgnoreCase("testmatchs") ||
                group.getKey().equalsIgnoreCase("testmatches")) {
            return GROUP_TEAM_TEST_MATCHES;
        }

        // Any unrecognised key falls back to the Top 14 header.
        return GROUP_TOP14;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final int type = getGroupType(groupPosition);
        final Context context = parent.getContext();

        // A view is inflated only when there is none to reuse. Because the group types are
        // declared, a reused view already has this type's layout, and nothing else needs binding.
        if (convertView == null) {
            if (type == GROUP_PROD2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_prod2, parent, false);
            } else if( type == GROUP_EURO_CHA) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_euro_cha, parent, false);
            } else if (type == GROUP_EURO_CUP) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_euro_cup, parent, false);
            } else if (type == GROUP_TEAM_FR) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_fr_team, parent, false);
            } else if (type == GROUP_TEAM_TEST_MATCHES) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_test_matches, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_top14, parent, false);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MatchHelper.MatchViewHolder holder;

        if (convertView == null) {
            // Match rows share the item_calendar layout and the MatchViewHolder from MatchHelper,
            // stored in the tag for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false);
            holder = new MatchHelper.MatchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MatchHelper.MatchViewHolder) convertView.getTag();
        }

        // getChild can return null for a bad position, and the next lines dereference match
        // without checking.
        final Match match = (Match) getChild(groupPosition, childPosition);
        // MatchHelper binds the shared match fields; the next two lines then override the day
        // label for this calendar.
        MatchHelper.INSTANCE.onBindMatchView(holder, match, LNRApi.getConfig());
        holder.getDay().setText(match.getRound().getName());
        // INVISIBLE rather than GONE keeps the label's space, so live rows stay aligned with the
        // others.
        holder.getDay().setVisibility(match.isLive() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * The list is kept by reference, so the caller and the adapter share it; changing it later
     * requires another setData or notify call.
     */
    public void setData(final ArrayList<MatchSection> data) {
        mItems = data;
        notifyDataSetChanged();
    }
}
