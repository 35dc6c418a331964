package com.braderel.playerlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braderel.coreplayer.ToolKit;

import org.json.JSONObject;

/**
 * Terms of use screen shown by MainPlayer before the first use (unless the CguHidden extra is
 * true). Accepting needs an e-mail address: it is saved in "VogoTSharedPref", which is what
 * MainPlayer checks, the user is registered with the events service, and the player is started
 * again with the launch extras.
 */
public class CGUActivity extends AppCompatActivity {

    private EditText mEmailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);

        WebView termsView = findViewById(R.id.cguWebView);
        termsView.setWebViewClient(new WebViewClient());
        termsView.loadUrl(getString(R.string.vogo_cgu_url));

        mEmailView = findViewById(R.id.cguEmail);
        mEmailView.setText(getPreferences().getString("email", ""));

        Button acceptButton = findViewById(R.id.cguAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("VogoTSharedPref", Context.MODE_PRIVATE);
    }

    private void accept() {
        String email = mEmailView.getText().toString().trim();
        if (!ToolKitExtended.isValidEmail(email)) {
            mEmailView.setError(getString(R.string.email_invalid));
            return;
        }
        getPreferences().edit().putString("email", email).commit();

        // The default handler stores "datasuccess" once the service has answered with data;
        // until then MainPlayer posts again on each launch.
        ToolKit.postJSONAsync(getString(R.string.vogo_events_user_url),
                new JSONObject(ToolKitExtended.getUserParams(this)), getApplicationContext());

        Intent intent = new Intent(this, MainPlayer.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
