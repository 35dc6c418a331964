package com.galvimex.andlnr.abstracts;

import android.os.Bundle;

/**
 * Loads one page of a paged list; the bundle holds the page and the limit.
 */
public interface ListViewLoader {

    void loadItems(Bundle bundle);
}
