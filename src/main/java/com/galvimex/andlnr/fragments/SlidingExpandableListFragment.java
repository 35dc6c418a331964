/*
 * Builds a two-level side menu from an XML menu resource and shows it in an ExpandableListView
 * with a header row. Taps on the header, groups and children are passed to one
 * OnItemMenuClickListener. parseXml turns each top-level item and its nested items into parent and
 * child objects, and filterItems drops some parents based on flags from LNRApi's menu config.
 * setAdapter then binds the list, and rows whose id equals currentItemId are drawn as activated.
 * setMenuItems may run before the fragment is attached; the resource id is then kept and applied
 * in onActivityCreated. Only one group stays expanded at a time.
 */
package com.galvimex.andlnr.fragments;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.menu.SlidingMenuChildItem;
import com.galvimex.andlnr.menu.SlidingMenuItemView;
import com.galvimex.andlnr.menu.SlidingMenuListParentItem;
import com.galvimex.andlnr.phone.OnItemMenuClickListener;
import com.galvimex.data.init.MenuWebItems;
import com.galvimex.retrofit.LNRApi;

import java.util.ArrayList;

public class SlidingExpandableListFragment extends Fragment {
	private ArrayList<SlidingMenuListParentItem> menuItems;
	private ExpandableListView rbmListView;
	private ExpandableAdapter mAdapter;
	/**
	 * Id of the entry to highlight and scroll to; -1 means none. Both parent and child ids are
	 * compared against it.
	 */
	private long currentItemId = -1;
	private OnItemMenuClickListener callback;
	private boolean mDisplayArrows = false;
	private View mHeader;
	/**
	 * Menu resource id saved by setMenuItems while no activity was attached; -1 means nothing is
	 * pending.
	 */
	private int mMenu = -1;
	private boolean menuSet = false;
	/**
	 * Positions found by setSelectedGroupOrChild; a child position of -1 means the match is a
	 * group itself.
	 */
	private int mSelectedGroupPosition = -1;
	private int mSelectedChildPosition = -1;
	private boolean mScrollToItem = false;
	/**
	 * Starts at 0 as an int field, so the first expansion of any other group collapses group 0.
	 */
	private int mLastExpandedGroupPosition;
	private MenuWebItems config = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Rows only redraw their activated state when they are rebound. setSelection only expands and
	 * scrolls when setScrollToItem(true) was called earlier and an adapter exists.
	 */
	public void setCurrentItem(long id){
		this.currentItemId = id;
		setSelection();
	}
	
	public void setScrollToItem(boolean scroll){
		this.mScrollToItem = scroll;
	}	
	
	/**
	 * Scans groups in order and checks a group's own id before its children, so the first match
	 * wins. Example: if the id belongs to the second child of the third group, the result is group
	 * 2, child 1. When nothing matches, the previous positions are left as they were.
	 */
	private void setSelectedGroupOrChild(){
		int groupPos = 0;
		
		for(SlidingMenuListParentItem parent : menuItems){
			if(parent.id == currentItemId){
				this.mSelectedGroupPosition = groupPos;
				this.mSelectedChildPosition = -1;
				return;
			}
			
			int childPos = 0;
			boolean foundMatch = false;
			
			if(parent.mChilds != null)
			{
				for(SlidingMenuChildItem child : parent.mChilds){
					if(child.id == currentItemId){
						this.mSelectedGroupPosition = groupPos;
						this.mSelectedChildPosition = childPos;
						foundMatch = true;
						break;
					}
					
					childPos ++;
				}
				
				if(foundMatch){
					return;
				}
			}
			
			// Counts only the groups kept in menuItems, which were already filtered, so positions
			// line up with the adapter's group positions.
			groupPos ++;			
		}
		
	}	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			// The header is inflated here but only attached to the list in onViewCreated. If
			// inflation throws, the base Fragment view is returned instead.
			mHeader = inflater.inflate(R.layout.sliding_menu_header, null);
			return inflater.inflate(R.layout.sliding_expandable_list, null);
		}catch(Exception e){
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.config = LNRApi.getConfig().getMenuWebViews();
		rbmListView = view.findViewById(R.id.rbm_listview);
		if(mHeader != null){
			// A header tap always reports the fixed id R.id.ribbon_menu_home.
			rbmListView.addHeaderView(mHeader, null, true);
			mHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null){
						callback.onItemMenuClick(R.id.ribbon_menu_home);					
					}
				}
			});
		}
		
		rbmListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing the previously opened group keeps at most one group expanded.
				if(groupPosition != mLastExpandedGroupPosition)
					rbmListView.collapseGroup(mLastExpandedGroupPosition);
				
									
				mLastExpandedGroupPosition = groupPosition;
				
			}
		});
		
		rbmListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The callback's result is returned to the list; true marks the click as handled,
				// which stops the list from expanding or collapsing the group itself.
				return callback != null ? callback.onItemMenuClick(menuItems.get(groupPosition).id) : false;
			}
		});
		
		rbmListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				boolean retVal = false;
				
				try{
					// Any exception from the lookup or the callback leaves retVal false, so the
					// click counts as unhandled.
					retVal = callback != null ? callback.onItemMenuClick(menuItems.get(groupPosition).mChilds.get(childPosition).id) : false;
				}catch(Exception e){
					
				}
				
				return retVal;
			}
		});
		
		
	}
	
	public void setMenuClickCallback(OnItemMenuClickListener callback){
		this.callback = callback;		
	}	
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		// Applies a menu id that setMenuItems stored while the fragment had no activity, parsing
		// it only once thanks to menuSet.
		if(menuSet == false && this.mMenu != -1)
			setMenuItems(mMenu);
		
		// Covers items parsed before rbmListView existed, when setAdapter could not attach the
		// adapter.
		if(menuItems != null && rbmListView.getAdapter() == null){
			setAdapter();
		}		
	}

	/**
	 * When attached, the menu is parsed at once, and an adapter is bound only if at least one
	 * group survived filtering. Otherwise the id waits in mMenu.
	 */
	public void setMenuItems(int menuResourceId){
		if(getActivity() != null){
			parseXml(menuResourceId);
			
			if(menuItems != null && menuItems.size() > 0){
				setAdapter();
			}
			
			menuSet = true;
		}
		else{
			this.mMenu = menuResourceId;
		}
			
	}	
	
	public void setDisplayArrows(boolean v){
		this.mDisplayArrows = v;
	}
 	
	
	/**
	 * Both branches post their work so it runs after the list's pending layout, when the first and
	 * last visible positions are meaningful.
	 */
	private void setSelection(){		
		if(this.mScrollToItem && this.menuItems != null && this.menuItems.size() != 0 && this.mAdapter != null){
			setSelectedGroupOrChild();
			if(mSelectedGroupPosition != -1){
				
				if(this.mSelectedChildPosition != -1){										
					rbmListView.post(new Runnable() {						

						@Override
						public void run() {
							int firstVisible = rbmListView.getFirstVisiblePosition();
							int lastVisible = rbmListView.getLastVisiblePosition();
							
							if(lastVisible != -1){
								// Finds the flat row of the selected child. It adds the header
								// count, one row for each earlier group and that group's children
								// when expanded, then the child offset and one for its own group.
								// Example: with one header, group 0 expanded with 3 children,
								// group 1 collapsed and the target at group 2 child 1, the row is
								// 1+4+1+1+1 = 8.
								int count = rbmListView.getHeaderViewsCount();							
								
								if(mSelectedGroupPosition != 0){
									for(int i = 0 ; i < mSelectedGroupPosition ; i++){
										if(rbmListView.isGroupExpanded(i)){
											count += mAdapter.getChildrenCount(i) + 1;
										}else{
											count ++;
										}
									}								
								}
								
								count += mSelectedChildPosition;
								count ++ ; // Add to include "parent" item
									
								// If the row is already inside the visible range (lastVisible
								// excluded), the group is only expanded; otherwise
								// setSelectedChild also scrolls to it.
								if(count >= firstVisible && count < lastVisible)
									rbmListView.expandGroup(mSelectedGroupPosition);
								else{
									rbmListView.expandGroup(mSelectedGroupPosition);
									rbmListView.setSelectedChild(mSelectedGroupPosition, mSelectedChildPosition, true);
								}
							}
						}
					});
					
				}
				else{
					rbmListView.post(new Runnable() {
						
						@Override
						public void run() {
							int firstVisible = rbmListView.getFirstVisiblePosition();
							int lastVisible = rbmListView.getLastVisiblePosition();
							// Same flat-row count as the child branch but for the group row
							// itself, and the list scrolls only when that row is off screen.
							int count = rbmListView.getHeaderViewsCount();							
							
							if(mSelectedGroupPosition != 0){
								for(int i = 0 ; i < mSelectedGroupPosition ; i++){
									if(rbmListView.isGroupExpanded(i)){
										count += mAdapter.getChildrenCount(i) + 1;
									}else{
										count ++;
									}
								}								
							}							
								
							if(count < firstVisible || count >= lastVisible)
								rbmListView.setSelectedGroup(mSelectedGroupPosition);
						}
					});
					
				}
			}
		}
		
	}	
	
	/**
	 * Creates a new adapter on each call. If the list view does not exist yet, onActivityCreated
	 * calls this again later.
	 */
	public void setAdapter(){
		mAdapter = new ExpandableAdapter();
		if(rbmListView != null)
			rbmListView.setAdapter(mAdapter);
		
		setSelection();
	}
	
	/**
	 * Replaces menuItems completely. An item start tag with no open parent becomes a parent, and
	 * any item start tag seen while a parent is open becomes its child. Reference values are read
	 * as "@" followed by a decimal resource id, so removing "@" and parsing gives the int. Every
	 * item needs an icon attribute; an exception stops parsing and keeps the groups added so far.
	 */
	private void parseXml(int xmlParent){
		menuItems = new ArrayList<SlidingMenuListParentItem>();
		XmlResourceParser xrp = null;
		try{
			SlidingMenuListParentItem item = null;
			xrp = getResources().getXml(xmlParent);
			boolean startChild = false;
			
			// Moves past the start-of-document event before the loop reads the first tag.
			xrp.next();
			int eventType = xrp.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if(eventType == XmlResourceParser.START_TAG){
					
					if(xrp.getName().equals("item")){
						String text, icon, id;
						
				        text = xrp.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
				        icon = xrp.getAttributeValue("http://schemas.android.com/apk/res/android", "icon");
				        id = xrp.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
				        
				        if(item == null){
				        	item = new SlidingMenuListParentItem();
				        	if(!TextUtils.isEmpty(id)){
				        		item.id = Integer.valueOf(id.replace("@", ""));
							}
							item.text = resourceIdToString(text);
							item.icon = Integer.valueOf(icon.replace("@", ""));		
							startChild = false;
				        }else{
				        	startChild = true;
				        	SlidingMenuChildItem child = new SlidingMenuChildItem();
				        	if(!TextUtils.isEmpty(id)){
				        		child.id = Integer.valueOf(id.replace("@", ""));
							}
				        	child.text = resourceIdToString(text);
				        	child.icon = Integer.valueOf(icon.replace("@", ""));			        	
				        	item.addItem(child);
				        	
				        }
					}
				}
				else if(eventType == XmlResourceParser.END_TAG){
					// A parent is closed at the first end tag that does not directly follow a
					// child item, such as the nested menu's end tag or the item's own end tag. A
					// child's end tag only resets startChild.
					if(!startChild && item != null){
						if(filterItems(item)){
							menuItems.add(item);
						}
						item = null;
					}
					else{
						startChild = false;
					}
				}
				
				eventType = xrp.next();
			}
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }		
		
	}
	
	/**
	 * Four menu ids depend on config flags; every other parent is kept. Children are never
	 * filtered.
	 */
	private boolean filterItems(SlidingMenuListParentItem item){		
		if(item.id == R.id.ribbon_menu_votez)
			return config.getWeekEnd();
		else if(item.id == R.id.ribbon_menu_supporters_shop)
			return config.getMyRugby();
		else if(item.id == R.id.ribbon_menu_supporters_tickets)
			return config.getTickets();
		else if(item.id == R.id.ribbon_menu_digifood)
			return config.getDrink();
		
		return true;
	}
	
	/**
	 * A value containing "@" is treated as a string resource id and resolved; any other text is
	 * returned unchanged.
	 */
	private String resourceIdToString(String resourceId){
		String retVal = null;
		
		if(resourceId.contains("@")){
			String source = resourceId.replace("@", "");
			int id = Integer.valueOf(source);
			retVal = getResources().getString(id);
		}
		else{
			retVal = resourceId;
		}
		
		return retVal;
	}
	
	/**
	 * Reads menuItems directly, so any change to that list must be followed by a new adapter.
	 * getGroup and getChild return null for positions out of range.
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object retVal = null;
			final SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);			
			if(item != null && item.mChilds != null && item.mChilds.size() > childPosition){
				retVal = item.mChilds.get(childPosition);
			}
			
			return retVal;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			final SlidingMenuChildItem child = (SlidingMenuChildItem) getChild(groupPosition, childPosition);
			
			return child.id;
		}

		@Override
		public View getChildView(int groupPosition,	int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View retVal = convertView;
			ViewHolder holder;
			
            // A recycled view is reused only when it is not a bare TextView; otherwise the item
            // layout is inflated and its ViewHolder is kept in the tag.
            if (convertView != null && !(convertView instanceof TextView)) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                retVal = convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_child_item, parent, false);
                holder = new ViewHolder();
                holder.image = retVal.findViewById(R.id.rbm_item_icon);
                holder.text = retVal.findViewById(R.id.rbm_item_text);

                retVal.setTag(holder);
            }
            
            SlidingMenuChildItem child = (SlidingMenuChildItem)getChild(groupPosition, childPosition);
            holder.image.setImageResource(child.icon);
            holder.text.setText(child.text);
            ((SlidingMenuItemView) retVal).setActivated(child.id == currentItemId ? true : false);
					
			return retVal;
		}

		/**
		 * Groups with no child list report zero children, and getGroupView uses that count to
		 * decide whether to show an arrow.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int retVal = 0;
			
			SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);
			if(item != null && item.mChilds != null){
				retVal += item.mChilds.size();								
			}
			
			return retVal;
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object retVal = null;
			
			if(menuItems != null && menuItems.size() > groupPosition)
				retVal = menuItems.get(groupPosition);
			
			return retVal;
		}

		@Override
		public int getGroupCount() {
			int retVal = 0;
			
			if(menuItems != null)
				retVal = menuItems.size();
			
			return retVal;
		}

		@Override
		public long getGroupId(int groupPosition) {		
			SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);			
			
			return item.id; 
		}

		@Override
		public View getGroupView(int groupPosition,	boolean isExpanded, View convertView, ViewGroup parent) {
			View retVal = convertView;
			ViewHolder holder;
			
            if (convertView != null && !(convertView instanceof TextView)) {
                holder = (ViewHolder) convertView.getTag();
            } else {               
                retVal = convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_list_item, parent, false);
                holder = new ViewHolder();
                holder.image = retVal.findViewById(R.id.rbm_item_icon);
                holder.text = retVal.findViewById(R.id.rbm_item_text);

                retVal.setTag(holder);
            }
            
            SlidingMenuListParentItem parent1 = (SlidingMenuListParentItem)getGroup(groupPosition);
            
            holder.image.setImageResource(parent1.icon);
            holder.text.setText(parent1.text);
                      
            // Groups without children have their drawables cleared, because a recycled row may
            // still show an arrow from an earlier group.
            if (mDisplayArrows) {
            	if(getChildrenCount(groupPosition) > 0){
	                if(isExpanded){
	                	holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_opened, 0);
	                }
	                else{
	                	holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_closed, 0);
	                }
            	}
            	else{
            		holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            	}
            }

            ((SlidingMenuItemView) retVal).setExpanded(isExpanded);
            ((SlidingMenuItemView) retVal).setActivated(parent1.id == currentItemId ? true : false);
			
			return retVal;
		}

		/**
		 * Ids come from the menu items' ids, which getGroupId and getChildId return.
		 */
		@Override
		public boolean hasStableIds() {			
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {			
			return true;
		}
		
		class ViewHolder {
            ImageView image;
            TextView text;    
        }
	}

}
