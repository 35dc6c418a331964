/*
 * Shows a credits screen whose close control finishes it and whose two links open an email
 * composer and an in-app web page. From Honeycomb on, where setFinishOnTouchOutside exists,
 * touches outside the window do not close it.
 */
package com.galvimex.andlnr.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvimex.andlnr.R;

public class CreditsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_credits);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		
		findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout imageButtonUrl = findViewById(R.id.imageButtonUrl);
		LinearLayout imageButtonEmail = findViewById(R.id.imageButtonEmail);
		imageButtonEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI targets email apps, addressed to the string
				// resource.
				Intent popupOne = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", getString(R.string.credits_seil_mail_galvimex), null));
				startActivity(popupOne);
			}
		});
		
		imageButtonUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through WebActivity.getLaunchIntent, so tablets get the tablet WebActivity,
				// with the navigation bar and zoom both turned on.
				Intent webViewActivity = com.galvimex.andlnr.phone.WebActivity.getLaunchIntent(getApplicationContext(),
						getString(R.string.credits_url_galvimex), true, true);
				startActivity(webViewActivity);
			}
		});
	}
}
