/*
 * Shows the credits screen on phones with the close button hidden. The email button opens a mail
 * composer addressed from a string resource, and the website button opens the credits URL in
 * WebActivity.
 */
package com.galvimex.andlnr.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;

/**
 * Credits on phones, a drawer screen: the email and website links (tablets show them in a
 * dialog, tablet.CreditsActivity).
 */
public class CreditsActivity extends NetcoDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.closeDialog).setVisibility(View.GONE);
        // ACTION_SENDTO with a mailto URI offers only apps that handle email.
        findViewById(R.id.imageButtonEmail).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.credits_seil_mail_galvimex), null))));
        findViewById(R.id.imageButtonUrl).setOnClickListener(v -> startActivity(WebActivity.getLaunchIntent(this,
                getString(R.string.credits_url_galvimex), true, true)));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_credits);
    }
}
