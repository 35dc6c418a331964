/*
 * Builds the sharing screen, in which each row view gets a click action and a label set on its
 * child with id text. Rating and the website open a URL through ACTION_VIEW. Twitter, Facebook and
 * mail send text through ACTION_SEND, and the feedback row opens a prefilled support email. The
 * Twitter and mail text and the mail subject come from getText and getSubject, which join the app
 * label from getAppName with the store link from getPlayStoreLink. The last step styles the footer
 * text from two coloured string resources.
 */
package com.galvimex.andlnr.phone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;

public class ShareActivity extends NetcoDrawerActivity {

    /**
     * Line separator used to build the feedback email body in sendFeedback.
     */
    public static final String CARRIER_RETURN = "\n";
    /**
     * %s takes the package name. For example, "com.galvimex.andlnr" gives
     * ".../details?id=com.galvimex.andlnr".
     */
    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps/details?id=%s";
    /**
     * Package passed to setPackage so that only that app can receive the Facebook share intent.
     */
    public static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
    /**
     * Package passed to setPackage so that only that app can receive the Twitter share intent.
     */
    public static final String COM_TWITTER_ANDROID = "com.twitter.android";
    /**
     * MIME type for the shares to Twitter and Facebook and for the feedback email.
     */
    public static final String TEXT_PLAIN = "text/plain";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_share);

        // Rate us
        final View rateIt = findViewById(R.id.rate_app);
        rateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package, as built by getPlayStoreLink.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getPlayStoreLink()));
                startActivity(intent);
            }
        });
        ((TextView) rateIt.findViewById(R.id.text)).setText(getString(R.string.share_rate));

        final View sendFeedback = findViewById(R.id.feedback);
        // Send feedback
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        ((TextView) sendFeedback.findViewById(R.id.text)).setText(getString(R.string.share_send_feedback));

        // Visit website
        final View visitWebsite = findViewById(R.id.web);
        visitWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.visit_website)));
                startActivity(intent);
            }
        });
        ((TextView) visitWebsite.findViewById(R.id.text)).setText(getString(R.string.share_web));

        // Twitter
        final View twitter = findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share text holds the app name and the store link. Because the intent names a
                // package, a device without that app throws ActivityNotFoundException, and the
                // catch turns that into a short toast.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getText());
                intent.setPackage(COM_TWITTER_ANDROID);
                intent.setType(TEXT_PLAIN);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), getString(R.string.share_twitter_isnt_installed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Facebook
        final View facebook = findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                // Unlike the Twitter and mail shares, Facebook receives only the bare store link
                // and no surrounding text.
                intent.putExtra(Intent.EXTRA_TEXT, getPlayStoreLink());
                intent.setPackage(COM_FACEBOOK_KATANA);
                intent.setType(TEXT_PLAIN);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), getString(R.string.share_facebook_isnt_installed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mail
        final View mail = findViewById(R.id.mail);
        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getText());
                intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
                // The message/rfc822 type lets email apps match the intent. If no app handles it,
                // the exception is swallowed and the tap does nothing.
                intent.setType("message/rfc822");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {/* nothing to do */}
            }
        });

        // Logo
        final TextView netco = findViewById(R.id.by_netco);
        // Both parts are coloured with the same colour, and only the second part is bold.
        // TextUtils.concat keeps the spans and puts a space between the parts.
        final SpannableString first = new SpannableString(getString(R.string.share_logo_by));
        first.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.share_logo_primary_color)), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableString second = new SpannableString(getString(R.string.share_logo_netco));
        second.setSpan(new StyleSpan(Typeface.BOLD), 0, second.length(), 0);
        second.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.share_logo_primary_color)), 0, second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        netco.setText(TextUtils.concat(first, " ", second));

    }

    /**
     * Fills the %s in BASE_PLAY_STORE with this app's package name at runtime.
     */
    protected String getPlayStoreLink() {
        return String.format(BASE_PLAY_STORE, this.getPackageName());
    }

    /**
     * Opens an email to the support address. The body holds the device model, the OS release, the
     * app version name and the version code.
     */
    private void sendFeedback() {
        final String receiver[] = new String[] {getString(R.string.support_email_receiver) };

        // If the package lookup fails, the subject stays null, the version stays an empty string
        // and the build stays 0, and the email is still sent with those values.
        String subject = null;
        String appVersion = "";
        int appBuild = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            appBuild = info.versionCode;
            subject = getString(
                R.string.support_email_subject,
                getPackageManager().getApplicationLabel(info.applicationInfo)
            );
        } catch (final Exception e) {
            // nothing to do here!
        }

        // Generate technical info into the body of the message
        final StringBuilder body = new StringBuilder(CARRIER_RETURN);
        // The builder already starts with one newline, so the body opens with two blank lines
        // before the technical lines and ends with two more newlines.
        body.append(CARRIER_RETURN).append(getString(R.string.report_a_bug_model, Build.MODEL));
        body.append(CARRIER_RETURN).append(getString(R.string.report_a_bug_os, Build.VERSION.RELEASE));
        body.append(CARRIER_RETURN).append(getString(R.string.report_a_bug_app_version, appVersion, appBuild));
        body.append(CARRIER_RETURN).append(CARRIER_RETURN);

        // Fire the action for send the email
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, receiver);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.setType(TEXT_PLAIN);

        startActivity(intent);
    }

    /**
     * Share body shared by the Twitter and mail rows: a formatted string filled with the app label
     * and the store link.
     */
    private String getText() {
        return getString(R.string.shareact_app_text, getAppName(), getPlayStoreLink());
    }

    private String getSubject() {
        return getString(R.string.shareact_app_subject, getAppName());
    }

    /**
     * Returns an empty string when the package cannot be found, so the formatted share texts still
     * build.
     */
    protected CharSequence getAppName() {
        final PackageManager pm = getPackageManager();
        try {
            final ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            return pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
