/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): Twitter REST v1.1 statuses
 * endpoints. A null argument leaves its parameter out. The POSTs send a form body.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Unlike Twitter Kit, whose paths start at the host with /1.1/, these paths are relative and
 * resolve against the configured base URL. Only five of the kit's statuses endpoints are declared
 * here.
 */
public interface StatusesService {

    @GET("statuses/home_timeline.json")
    Call<List<Tweet>> homeTimeline(@Query("count") Integer count,
                                   @Query("since_id") Long sinceId,
                                   @Query("max_id") Long maxId,
                                   @Query("trim_user") Boolean trimUser,
                                   @Query("exclude_replies") Boolean excludeReplies,
                                   @Query("contributor_details") Boolean contributeDetails,
                                   @Query("include_entities") Boolean includeEntities);

    @GET("statuses/user_timeline.json")
    Call<List<Tweet>> userTimeline(@Query("user_id") Long userId,
                                   @Query("screen_name") String screenName,
                                   @Query("count") Integer count,
                                   @Query("since_id") Long sinceId,
                                   @Query("max_id") Long maxId,
                                   @Query("trim_user") Boolean trimUser,
                                   @Query("exclude_replies") Boolean excludeReplies,
                                   @Query("contributor_details") Boolean contributeDetails,
                                   @Query("include_rts") Boolean includeRetweets);

    @GET("statuses/show.json")
    Call<Tweet> show(@Query("id") Long id,
                     @Query("trim_user") Boolean trimUser,
                     @Query("include_my_retweet") Boolean includeMyRetweet,
                     @Query("include_entities") Boolean includeEntities);

    @FormUrlEncoded
    @POST("statuses/retweet/{id}.json")
    Call<Tweet> retweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser);

    @FormUrlEncoded
    @POST("statuses/unretweet/{id}.json")
    Call<Tweet> unretweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser);
}
