/*
 * Retrofit client for the community's JSON API. ApiService declares four GET endpoints that
 * suspend until Gson has decoded the reply, and ApiClient holds one shared instance built from
 * baseUrl.
 */
package com.example.aldaysrp.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface ApiService {
    @GET("announcements")
    suspend fun getAnnouncements(): List<Announcement>

    @GET("apv")
    suspend fun getApvCategories(): List<APVCategory>

    @GET("version")
    suspend fun getLatestAppVersion(): AppVersion

    @GET("status")
    suspend fun getServerStatus(): ServerStatus
}

object ApiClient {
    // The community's API; this machine by default, where stubs/server.py serves it. Setting it
    // makes a new client for the new address.
    var baseUrl = "http://localhost:8080/"
        set(value) {
            field = value
            // Only callers that read instance after this point reach the new address; a reference
            // taken earlier keeps the old one.
            instance = create()
        }

    /**
     * Declared after baseUrl because create reads it, and object properties initialize in the
     * order they are written.
     */
    var instance: ApiService = create()
        private set

    private fun create(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
