/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): Twitter REST v1.1 favorites
 * endpoints. The POSTs send a form body (id, include_entities); a null argument is left out.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FavoriteService {

    @FormUrlEncoded
    @POST("favorites/create.json")
    Call<Tweet> create(@Field("id") Long id, @Field("include_entities") Boolean includeEntities);

    @FormUrlEncoded
    @POST("favorites/destroy.json")
    Call<Tweet> destroy(@Field("id") Long id, @Field("include_entities") Boolean includeEntities);
}
