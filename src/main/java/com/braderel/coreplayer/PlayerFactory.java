package com.braderel.coreplayer;

import android.content.Context;

/**
 * Creates the Player implementation, so callers outside this package only see the interface.
 */
public class PlayerFactory {

    private PlayerFactory() {
    }

    public static Player create(Context context) {
        return new LitePlayer(context);
    }
}
