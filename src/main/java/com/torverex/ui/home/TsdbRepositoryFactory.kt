/*
 * Singleton factory that builds a fresh TsdbRepository on every invocation.
 */
package com.torverex.ui.home

import com.torverex.tsdb.TsdbRepository

internal object TsdbRepositoryFactory : () -> TsdbRepository {
    override fun invoke(): TsdbRepository = TsdbRepository()
}
