/*
 * Holds one child entry of the sliding menu: id, label text and an int icon.
 */
package com.galvimex.andlnr.menu;

public class SlidingMenuChildItem {
	
	public int id;
	
	public String text;
	
	public int icon;
	
}
