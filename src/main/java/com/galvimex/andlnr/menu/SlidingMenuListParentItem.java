/*
 * One parent entry of the sliding menu: id, label, icon, and its child entries in a list created
 * on the first addItem.
 */
package com.galvimex.andlnr.menu;

import java.util.ArrayList;

public class SlidingMenuListParentItem {
	
	public int id;
	
	public String text;
	
	public ArrayList<SlidingMenuChildItem> mChilds;
	
	public int icon;
	
	public void addItem(SlidingMenuChildItem item) {
		if(mChilds == null) {
			mChilds = new ArrayList<SlidingMenuChildItem>();
		}
		mChilds.add(item);
	}

}
