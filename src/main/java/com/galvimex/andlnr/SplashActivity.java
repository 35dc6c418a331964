package com.galvimex.andlnr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.init.InitConfig;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.update.ForceUpdateConfig;
import com.galvimex.update.UpdateManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The launcher: loads the init config (the saved or bundled copy when the server can't be
 * reached), asks for a required update, then for consent, and goes home through the
 * interstitial.
 */
public class SplashActivity extends AppCompatActivity {

    private Disposable mConfigRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mConfigRequest = LNRApi.getInitApiManager().getInitConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfig, error -> checkPrivacy());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConfigRequest != null) {
            mConfigRequest.dispose();
        }
    }

    private void onConfig(InitConfig config) {
        final ForceUpdateConfig update = config.getForceUpdate() == null ? null : config.getForceUpdate().getAndroid();
        if (UpdateManager.isAnyUpdateRequired(update)) {
            UpdateManager.showForceUpdateAlert(this, update, () -> {
                checkPrivacy();
                return Unit.INSTANCE;
            });
        } else {
            checkPrivacy();
        }
    }

    // GDPRManager keeps the callback through a weak reference only: held here while the notice shows.
    private final Function0<Unit> mOnPrivacyChecked = () -> {
        goHome();
        return Unit.INSTANCE;
    };

    private void checkPrivacy() {
        NetcoApplication.gdprManager.checkPrivacy(this, mOnPrivacyChecked);
    }

    private void goHome() {
        if (isFinishing()) {
            return;
        }
        startActivity(IntentActionHelper.getInterstitielActionIntent(this, IntentActionHelper.getHomeActionIntent(this)));
        finish();
    }
}
