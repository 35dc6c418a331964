/*
 * Callback that receives the id of a tapped menu item and returns a boolean.
 */
package com.galvimex.andlnr.phone;

public interface OnItemMenuClickListener {

    boolean onItemMenuClick(int itemId);

}
