/*
 * Singleton factory that builds a fresh TmdbRepository on every invocation.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbRepository

internal object TmdbRepositoryFactory : () -> TmdbRepository {
    override fun invoke(): TmdbRepository = TmdbRepository()
}
