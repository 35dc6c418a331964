package com.galvimex.retrofit.api

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Add query parameter to full URL (base URL + relative URL + query)
        val builder = request.url().newBuilder()
        // setQueryParameter drops any existing "key" values before adding this one, so the request
        // carries exactly one.
        builder.setQueryParameter("key", "YOUR_API_KEY")
        val url = builder.build()

        return chain.proceed(request.newBuilder()
                .url(url)
                .build())
    }
}
