/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the Twitter REST v1.1 client,
 * a Retrofit instance (Gson) whose callbacks run on the main thread. Built by
 * TwitterCore.getApiClient() with the configured base URL (must end with '/').
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit mRetrofit;

    TwitterApiClient(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
    }

    public AccountService getAccountService() {
        return mRetrofit.create(AccountService.class);
    }

    public StatusesService getStatusesService() {
        return mRetrofit.create(StatusesService.class);
    }

    public FavoriteService getFavoriteService() {
        return mRetrofit.create(FavoriteService.class);
    }

    public SearchService getSearchService() {
        return mRetrofit.create(SearchService.class);
    }
}
