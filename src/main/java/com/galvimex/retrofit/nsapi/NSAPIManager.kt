/*
 * Wraps the account REST endpoints behind RxJava streams. A Retrofit service is built lazily from
 * string resources with a signing and a logging interceptor. Each public method shapes its
 * arguments into a map or JSON body before calling that service. Email checks and registration are
 * delivered on the main thread, while login and password calls return the service stream
 * unchanged.
 */
package com.galvimex.retrofit.nsapi

import android.content.Context
import android.text.TextUtils
import com.galvimex.andlnr.R
import com.galvimex.retrofit.nsapi.model.UserResponse
import com.galvimex.signretrofit.NetcoCurlInterceptor
import com.galvimex.signretrofit.NetcoSignInterceptor
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NSAPIManager(val context: Context) {

    /**
     * Built on the first call and then reused by every later call, so the context must be able to
     * resolve the resources at that point.
     */
    private val apiService by lazy { createService() }

    private fun createService(): NSAPIService {
        val sign = NetcoSignInterceptor.Builder(context)
            .setClientId(R.string.nsapi_api_client_id)
            .setSecretKey(R.string.nsapi_secret_key)
            .build()
        val curl = NetcoCurlInterceptor.Builder().enableBaseLogging(false).enableResponseBody(false).build()
        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees the request after the signing interceptor has handled it.
        val client = OkHttpClient.Builder().addInterceptor(sign).addInterceptor(curl)
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.nsapi_base_url))
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(NSAPIService::class.java)
    }

    /**
     * There is no observeOn here, so results arrive on a background thread, not the main thread.
     */
    fun login(login: String, pass: String): Single<UserResponse> {
        val params = hashMapOf(EMAIL to login, PASSWORD to pass)
        return apiService.login(params)
    }

    fun checkUserEmail(email: String): Single<String> {
        return apiService.checkEmail(email)
            .subscribeOn(Schedulers.io())
            .map { json ->
                if (json.has(EMAIL_NOT_ALREADY_USED) && json.getAsJsonPrimitive(EMAIL_NOT_ALREADY_USED).asInt == 0) {
                    EMAIL_ALREADY_USED
                } else ""
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun registrationUser(
        firstName: String,
        lastName: String,
        email: String,
        pass: String,
        favClub: String,
        isClubNewsSubscription: String,
        isPartnersNewsSubscription: String
    ): Single<UserResponse> {
        // For example, an empty favClub drops the metadata_favorite_club key from the sent map.
        val userData: Map<String, String> = hashMapOf(
            FIRST_NAME to firstName,
            LAST_NAME to lastName,
            EMAIL to email,
            LOGIN to email,
            PASSWORD to pass,
            METADATA_FAV_CLUB to favClub,
            METADATA_OPENFIELD_NEWSLETTER to isClubNewsSubscription,
            METADATA_OPENFIELD_PARTNERS to isPartnersNewsSubscription
        )
        // empty values are not sent
        return apiService.subscribe(userData.filter { !TextUtils.isEmpty(it.value) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds a flatMap step that, when the response holds a user, sends a login with the same
     * credentials.
     */
    private fun loginAfterRegistration(email: String, pass: String) = Function<UserResponse, Single<UserResponse>> {
        if (it.user != null) apiService.login(hashMapOf(EMAIL to email, PASSWORD to pass))
        else Single.just(null)
    }

    /**
     * A null email is sent as an empty string rather than left out.
     */
    fun resetPassword(email: String?): Completable = apiService.resetPassword(mapOf(EMAIL to (email ?: "")).getRequestJson())

    fun setPassword(userToken: String?, password: String?): Completable = apiService.setPassword(mapOf("user_token" to (userToken
        ?: ""), PASSWORD to (password
        ?: "")).getRequestJson())

    /**
     * Puts each entry into a JSON object as a string field; if that throws, an empty JSON-typed
     * body is sent instead of failing the stream.
     */
    private fun Map<String, String>.getRequestJson(): RequestBody = try {
        val jsonObject = JSONObject().apply {
            this@getRequestJson.entries.forEach { entry ->
                put(entry.key, entry.value)
            }
        }
        RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    } catch (e: java.lang.Exception) {
        RequestBody.create(MediaType.parse("application/json"), "")
    }

    companion object {
        const val PASSWORD = "password"
        const val EMAIL = "email"
        const val LOGIN = "login"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"

        //Created users params
        const val BIRTHDAY = "metadata_birthdate"
        const val COUNTRY = "metadata_country"
        const val POSTAL_CODE = "metadata_postal_code"
        const val METADATA_FAV_CLUB = "metadata_favorite_club"
        const val METADATA_OPENFIELD_NEWSLETTER = "metadata_openfield_newsletter"
        const val METADATA_OPENFIELD_PARTNERS = "metadata_openfield_partners"

        //Remote errors
        const val EMAIL_ALREADY_USED = "email_already_used"
        /**
         * The key read from the email check response, where 0 means the address is taken.
         */
        const val EMAIL_NOT_ALREADY_USED = "email_not_already_used"
    }
}
