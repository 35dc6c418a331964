package com.galvimex.andlnr.abstracts;

/**
 * What each drawer screen provides to NetcoDrawerActivity: its content layout and the drawer
 * entry it stands for.
 */
public interface NetcoActivityInterface {

    /**
     * Sets the screen's layout, through setContentView(int).
     */
    void setContentView();

    int getRibbonMenuId();
}
