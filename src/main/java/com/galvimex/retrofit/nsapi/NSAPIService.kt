/*
 * Declares the Retrofit endpoints for email checks, login, signup and password changes. Map bodies
 * go through the Gson converter, while the password calls take a prebuilt RequestBody and complete
 * with no payload.
 */
package com.galvimex.retrofit.nsapi

import com.google.gson.JsonObject
import com.galvimex.retrofit.nsapi.model.UserResponse
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface NSAPIService {

    @GET("api/1/users/_/email_not_already_used/{email}")
    fun checkEmail(@Path("email") email: String): Single<JsonObject>

    @POST("api/1/users/_/login_by_email")
    fun login(@Body body: Map<String, String>): Single<UserResponse>

    @POST("api/1/users/_/subscribe")
    fun subscribe(@Body body: Map<String, String>): Single<UserResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/api/1/users/_/reset_password")
    fun resetPassword(@Body body: RequestBody): Completable

    @POST("api/1/users/_/set_password")
    fun setPassword(@Body body: RequestBody): Completable

}
