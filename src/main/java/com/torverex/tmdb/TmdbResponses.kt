/*
 * Gson shapes for TMDB search, details and season answers. Every field is nullable and defaults to
 * null, so a missing key reads as null instead of failing. SerializedName maps TMDB's snake_case
 * keys, and the nested classes mirror the JSON objects that the details call appends.
 */
package com.torverex.tmdb

import com.google.gson.annotations.SerializedName

/** Respostas do TMDB, com os campos que o app lê. */
data class TmdbSearchResponse(val results: List<TmdbResult>? = null)

/**
 * Search hits mix movies and shows; mediaType tells which, and so which of releaseDate or
 * firstAirDate applies.
 */
data class TmdbResult(
    val id: Int? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    val popularity: Double? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
)

/**
 * The watch/providers key keeps its slash, matching the section name appended by the details call.
 */
data class TmdbDetailsResponse(
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    val images: TmdbImages? = null,
    @SerializedName("watch/providers") val watchProviders: TmdbWatchProviders? = null,
    val genres: List<TmdbNamed>? = null,
    val credits: TmdbCredits? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
    val runtime: Int? = null,
    @SerializedName("episode_run_time") val episodeRunTime: List<Int>? = null,
    @SerializedName("vote_average") val voteAverage: Double? = null,
    val popularity: Double? = null,
    @SerializedName("vote_count") val voteCount: Int? = null,
)

data class TmdbImages(val logos: List<TmdbLogo>? = null)

/**
 * lang is null for logos with no language tag, the case that include_image_language's "null" asks
 * for.
 */
data class TmdbLogo(@SerializedName("iso_639_1") val lang: String? = null, @SerializedName("file_path") val filePath: String? = null)

/**
 * results is keyed by country code, and each country has its own provider lists by kind of access.
 */
data class TmdbWatchProviders(val results: Map<String, TmdbCountryProviders>? = null)

data class TmdbCountryProviders(
    val flatrate: List<TmdbProvider>? = null,
    val free: List<TmdbProvider>? = null,
    val ads: List<TmdbProvider>? = null,
)

/**
 * logoPath, like the other paths here, is an image file path, not a full URL.
 */
data class TmdbProvider(@SerializedName("provider_name") val providerName: String? = null, @SerializedName("logo_path") val logoPath: String? = null)

data class TmdbNamed(val name: String? = null)

data class TmdbCredits(val cast: List<TmdbPerson>? = null, val crew: List<TmdbPerson>? = null)

data class TmdbPerson(val name: String? = null, val job: String? = null)

data class TmdbSeasonResponse(val episodes: List<TmdbEpisode>? = null)

data class TmdbEpisode(
    @SerializedName("episode_number") val episodeNumber: Int? = null,
    val name: String? = null,
    val overview: String? = null,
    @SerializedName("still_path") val stillPath: String? = null,
)
