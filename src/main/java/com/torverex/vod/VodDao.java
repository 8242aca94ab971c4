/*
 * Data access for the video-on-demand catalogue, covering items, their sources, playback progress
 * and sync version bookkeeping. Every method takes a Kotlin Continuation and returns Object, which
 * is how a Kotlin suspend function appears from Java. Each call either returns its result directly
 * or returns the coroutine-suspended marker and later resumes the continuation with the result.
 * Results arrive through the continuation's type parameter, not the Object return type.
 */
package com.torverex.vod;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface VodDao {
   /**
    * Resumes with Unit when the write completes, so callers get no row count or ids back.
    */
   Object upsertItems(List<VodItemEntity> list, Continuation<? super Unit> continuation);

   Object insertSources(List<VodSourceEntity> list, Continuation<? super Unit> continuation);

   Object getItem(int id, Continuation<? super VodItemEntity> continuation);

   /**
    * Takes a list of chid values and resumes with the matching items in one call rather than one
    * lookup per id.
    */
   Object getByChids(List<Integer> list, Continuation<? super List<VodItemEntity>> continuation);

   Object getCategoryPosters(String category, Continuation<? super List<VodPosterItem>> continuation);

   /**
    * Takes the same prefix and exact filters as getPostersAll, with limit and offset selecting one
    * page of that result.
    */
   Object getPostersPaged(String prefix, String exact, int limit, int offset, Continuation<? super List<VodPosterItem>> continuation);

   Object getPostersAll(String prefix, String exact, Continuation<? super List<VodPosterItem>> continuation);

   Object subgenreCounts(String prefix, Continuation<? super List<SubgenreCount>> continuation);

   Object getByCategoryAndSubgenre(String category, String subgenre, Continuation<? super List<VodItemEntity>> continuation);

   Object getCategories(Continuation<? super List<String>> continuation);

   Object getSubgenres(String category, Continuation<? super List<String>> continuation);

   Object getByCategory(String category, Continuation<? super List<VodItemEntity>> continuation);

   Object getAllForSearch(Continuation<? super List<VodPosterItem>> continuation);

   Object moviesByReleaseDesc(String prefix, int limit, Continuation<? super List<VodItemEntity>> continuation);

   Object searchPosters(String q, Continuation<? super List<VodPosterItem>> continuation);

   Object search(String q, Continuation<? super List<VodItemEntity>> continuation);

   Object getAllRecent(Continuation<? super List<PlaybackProgressEntity>> continuation);

   Object getSources(int chid, Continuation<? super List<VodSourceEntity>> continuation);

   Object deleteSourcesFor(List<Integer> list, Continuation<? super Unit> continuation);

   Object getSourceById(int id, Continuation<? super VodSourceEntity> continuation);

   Object getProgressForChannel(int chid, Continuation<? super List<PlaybackProgressEntity>> continuation);

   /**
    * Resumes with a single entity, unlike getProgressForChannel, which resumes with a list for the
    * same chid.
    */
   Object getMostRecentForChannel(int chid, Continuation<? super PlaybackProgressEntity> continuation);

   Object upsertProgress(PlaybackProgressEntity progress, Continuation<? super Unit> continuation);

   Object deleteProgressForChannel(int channelId, Continuation<? super Unit> continuation);

   Object deleteProgress(int sourceId, Continuation<? super Unit> continuation);

   Object deleteAllProgress(Continuation<? super Unit> continuation);

   /**
    * The boxed Integer here and the boxed Long in lastSyncVersion come through the generic
    * continuation type, so callers unbox the resumed value.
    */
   Object count(Continuation<? super Integer> continuation);

   Object lastSyncVersion(Continuation<? super Long> continuation);

   Object deleteStaleItems(long version, Continuation<? super Unit> continuation);
}
