/*
 * Shows a panel of share and contact actions, each wired in onCreate as a click listener that
 * builds an Intent and starts it. The rating button and one of the package-bound shares use
 * getPlayStoreLink, while the other package-bound share and the mail share use the text from
 * getText. Feedback goes through sendFeedback, which fills an email with device and app version
 * details. App labels come from the PackageManager, with fallbacks when the lookup fails. The
 * bottom line is a two-part styled string built from string resources.
 */
package com.galvimex.andlnr.tablet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andlnr.R;

/**
 * Share activity.
 */
public class ShareActivity extends Activity {

    public static final String CARRIER_RETURN = "\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so the closeDialog button's finish call is
        // the panel's own way out.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_share);

        View item;

        // rate
        item = findViewById(R.id.rate_app);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with the store details URL lets whichever app handles that URL open
                // the app's page.
                i.setData(Uri.parse(getPlayStoreLink()));
                startActivity(i);
            }
        });
        findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) item.findViewById(R.id.text)).setText(getString(R.string.share_rate));

        item = findViewById(R.id.feedback);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendFeedback();
            }
        });
        ((TextView) item.findViewById(R.id.text)).setText(getString(R.string.share_send_feedback));

        // visit web
        item = findViewById(R.id.web);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.visit_website)));
                startActivity(i);
            }
        });
        ((TextView) item.findViewById(R.id.text)).setText(getString(R.string.share_web));

        // Twitter
        item = findViewById(R.id.twitter);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getText());
                // Binding the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, and the catch turns this into
                // a short toast.
                share.setPackage("com.twitter.android");
                share.setType("text/plain");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), getString(R.string.share_twitter_isnt_installed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Facebook
        item = findViewById(R.id.facebook);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // This share sends only the store link, not the full text from getText.
                share.putExtra(Intent.EXTRA_TEXT, getPlayStoreLink());
                share.setPackage("com.facebook.katana");
                share.setType("text/plain");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), getString(R.string.share_facebook_isnt_installed), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Mail
        item = findViewById(R.id.mail);
        item.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent shareMail = new Intent(Intent.ACTION_SEND);
                shareMail.putExtra(Intent.EXTRA_TEXT, getText());
                shareMail.putExtra(Intent.EXTRA_SUBJECT, getSubject());
                // The message/rfc822 type targets email apps. If none is found, the exception is
                // caught and nothing is shown to the user.
                shareMail.setType("message/rfc822");
                try {
                    startActivity(shareMail);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // logo
        TextView poweredBy = findViewById(R.id.by_netco);

        SpannableString byNetco = new SpannableString(getString(R.string.share_logo_by));
        byNetco.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.share_logo_primary_color)), 0, byNetco.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString netco = new SpannableString(getString(R.string.share_logo_netco));
        netco.setSpan(new StyleSpan(Typeface.BOLD), 0, netco.length(), 0);
        netco.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.share_logo_primary_color)), 0, netco.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.concat keeps the spans of both parts: the first is colored, the second is
        // colored and bold, with a plain space between them.
        CharSequence poweredByString = TextUtils.concat(byNetco, " ", netco);

        poweredBy.setText(poweredByString);
    }

    protected String getPlayStoreLink() {
        // Inserts getPackageName() as the id query value of the store details URL, so each build
        // links to its own package.
        return String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
    }

    private void sendFeedback() {
        String emailReceiver = getString(R.string.support_email_receiver);
        String subject = null;
        String versionName = "";
        int versionCode = 0;
        // If the package lookup throws, the defaults stay (subject null, version name empty,
        // version code 0) and the email is still sent.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
            subject = getString(R.string.support_email_subject, getPackageManager().getApplicationLabel(pInfo.applicationInfo));
        } catch (Exception ignored) {
        }
        // Two leading newlines leave blank lines above the report. The model, the OS release and
        // the version name with its code each end with a newline.
        String body = CARRIER_RETURN + CARRIER_RETURN +
                getString(R.string.report_a_bug_model, Build.MODEL) + CARRIER_RETURN +
                getString(R.string.report_a_bug_os, Build.VERSION.RELEASE) + CARRIER_RETURN +
                getString(R.string.report_a_bug_app_version, versionName, versionCode) +
                CARRIER_RETURN + CARRIER_RETURN;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                emailReceiver
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("text/plain");
        startActivity(intent);
    }

    private String getText() {
        return getString(R.string.shareact_app_text, getAppName(), getPlayStoreLink());
    }

    private String getSubject() {
        return getString(R.string.shareact_app_subject, getAppName());
    }

    protected CharSequence getAppName() {
        PackageManager packageManager = getPackageManager();
        try {
            // Returns an empty label when the package is not found, so getText and getSubject
            // still format.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
