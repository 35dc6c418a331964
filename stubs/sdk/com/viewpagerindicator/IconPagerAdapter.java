/*
 * From ViewPagerIndicator 2.4.1 (Copyright (C) 2012 Jake Wharton, Apache License, Version 2.0;
 * this file carried no header of its own). Part of the port onto androidx for this project
 * (stand-in for the apklib-only library); unchanged.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
