/*
 * Declares the TMDB v3 endpoints as Retrofit suspend calls; create builds them on the app's shared
 * OkHttp client with Gson parsing. Every call sends the key as the api_key query, and the
 * companion's defaults fill in the language and appended data, so callers pass only ids, key and
 * query.
 */
package com.torverex.tmdb

import app.account.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The TMDB v3 calls the app makes, in Portuguese (Brazil), with the key from the gateway config.
 * Details come with the logos, cast and crew and Brazilian streaming providers appended.
 */
interface TmdbApi {
    @GET("search/multi")
    suspend fun searchMulti(
        @Query("api_key") token: String,
        @Query("query") query: String,
        @Query("language") language: String = LANGUAGE,
    ): TmdbSearchResponse

    @GET("movie/{id}")
    suspend fun movieDetails(
        @Path("id") id: Int,
        @Query("api_key") token: String,
        @Query("append_to_response") append: String = APPEND,
        @Query("include_image_language") imageLanguages: String = IMAGE_LANGUAGES,
        @Query("language") language: String = LANGUAGE,
    ): TmdbDetailsResponse

    @GET("tv/{id}")
    suspend fun tvDetails(
        @Path("id") id: Int,
        @Query("api_key") token: String,
        @Query("append_to_response") append: String = APPEND,
        @Query("include_image_language") imageLanguages: String = IMAGE_LANGUAGES,
        @Query("language") language: String = LANGUAGE,
    ): TmdbDetailsResponse

    @GET("tv/{id}/season/{season}")
    suspend fun seasonDetails(
        @Path("id") tvId: Int,
        @Path("season") season: Int,
        @Query("api_key") token: String,
        @Query("language") language: String = LANGUAGE,
    ): TmdbSeasonResponse

    companion object {
        private const val LANGUAGE = "pt-BR"
        /**
         * Folds images, credits and watch providers into the details answer in one request.
         */
        private const val APPEND = "images,credits,watch/providers"
        /**
         * The "null" entry also brings logos that have no language tag.
         */
        private const val IMAGE_LANGUAGES = "pt,en,null"

        /**
         * The trailing slash and the slash-free paths above make Retrofit resolve each path under
         * /3/; a leading slash on a path would drop the /3.
         */
        fun create(): TmdbApi = Retrofit.Builder().baseUrl("https://api.themoviedb.org/3/").client(ClientProvider.INSTANCE.client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(TmdbApi::class.java)
    }
}
