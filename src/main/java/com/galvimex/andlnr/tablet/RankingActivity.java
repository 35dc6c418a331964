/*
 * Reuses the phone-package RankingActivity, changing only hasBottomMenu so it reports true.
 */
package com.galvimex.andlnr.tablet;

import android.os.Bundle;

public class RankingActivity extends com.galvimex.andlnr.phone.RankingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean hasBottomMenu() {
        return true;
    }
}
