/*
 * Checks that the stub server's pipeline endpoints answer only correctly signed requests. It first
 * calls through the app's own LNRApi pipeline client. It then builds bare OkHttp clients, each
 * with a NetcoSignInterceptor made by signer() from the client id and a secret resource, and
 * compares the status codes that status() reads from one blocking call.
 */
package com.galvimex.andlnr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.signretrofit.NetcoSignInterceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PipelineSigningTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static int status(OkHttpClient.Builder client, String url) throws Exception {
        // Runs the call synchronously and returns only the HTTP status code; the response body is
        // not read.
        return client.build().newCall(new Request.Builder().url(url).build()).execute().code();
    }

    private static NetcoSignInterceptor signer(int secret) {
        return new NetcoSignInterceptor.Builder(AppHost.app()).setClientId(R.string.nsapi_client_id)
                .setSecretKey(secret).build();
    }

    @Test
    public void pipelineAnswersOnlyRequestsSignedForThem() throws Exception {
        // the app's pipeline client signs its requests: the server answers them
        final Bundle live = new Bundle();
        live.putString("score", "live");
        // blockingGet waits for the single result, so the assertions check data and not a pending
        // call.
        assertFalse(LNRApi.INSTANCE.getPipelineApiManager().getLiveScoreHome(live).blockingGet().getMatches().isEmpty());
        assertEquals("live", LNRApi.INSTANCE.getPipelineApiManager().getTabDefault().blockingGet().getTab());

        final String url = AppHost.app().getString(R.string.url_home) + "/getActiveTab";
        // Signed with nsapi_secret for this exact URL, the request gets 200.
        assertEquals(200, status(new OkHttpClient.Builder().addInterceptor(signer(R.string.nsapi_secret)), url));
        // signed for one URL, sent to another
        assertEquals(401, status(new OkHttpClient.Builder().addInterceptor(signer(R.string.nsapi_secret))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(url + "?tab=live").build())), url));
        // signed with another secret, or not signed
        assertEquals(401, status(new OkHttpClient.Builder().addInterceptor(signer(R.string.nsapi_secret_key)), url));
        // With no interceptor, the request carries no signature.
        assertEquals(401, status(new OkHttpClient.Builder(), url));
    }
}
