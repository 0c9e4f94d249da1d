package com.zalberen.menulive.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds one [KioskApiService] per server URL and reuses it. The server URL comes without a
 * trailing slash; the base URL adds it.
 */
object RetrofitClient {
    private const val TIMEOUT_SECONDS = 15L

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    private val services = mutableMapOf<String, KioskApiService>()

    /** Throws IllegalArgumentException for a URL Retrofit cannot use (e.g. blank or no scheme). */
    @Synchronized
    fun getService(serverUrl: String): KioskApiService {
        val baseUrl = serverUrl.trimEnd('/') + "/"
        return services.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(KioskApiService::class.java)
        }
    }
}
