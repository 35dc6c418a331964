/*
 * Forwards to the intent held in the "homeIntent" extra, both on creation and on each new intent,
 * then finishes so this step does not stay on the back stack. When the extra is missing, it simply
 * closes.
 */
package com.galvimex.andlnr;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The step between the splash and home: it opens the "homeIntent" it was given.
 */
public class InterstitielActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openHome(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openHome(intent);
    }

    private void openHome(Intent intent) {
        final Intent home = intent.getParcelableExtra("homeIntent");
        if (home != null) {
            startActivity(home);
        }
        finish();
    }
}
