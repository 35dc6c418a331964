package com.galvimex.andlnr.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the system to the Authenticator of the app's account type (manifest service, with
 * res/xml/authenticator.xml).
 */
public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
