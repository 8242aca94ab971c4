package com.torverex.tmdb

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

/** Uma chamada ao TMDB por vez no app inteiro. */
internal val tmdbGate = Mutex()

/** Respostas já vistas, compartilhadas por todos os repositórios durante o processo. */
internal val sharedArtCache = ConcurrentHashMap<String, TmdbArt>()
internal val sharedDetailsCache = ConcurrentHashMap<String, TmdbDetails>()
internal val sharedSeasonCache = ConcurrentHashMap<String, Map<Int, TmdbEpisodeInfo>>()
