/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): Twitter REST v1.1 search
 * endpoint. A null argument leaves its parameter out.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.services.params.Geocode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {

    @GET("search/tweets.json")
    Call<Search> tweets(@Query("q") String query,
                        @Query(value = "geocode", encoded = true) Geocode geocode,
                        @Query("lang") String lang,
                        @Query("locale") String locale,
                        @Query("result_type") String resultType,
                        @Query("count") Integer count,
                        @Query("until") String until,
                        @Query("since_id") Long sinceId,
                        @Query("max_id") Long maxId,
                        @Query("include_entities") Boolean includeEntities);
}
