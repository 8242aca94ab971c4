/*
 * Data access for the video-on-demand catalogue, covering items, their sources, playback progress
 * and sync version bookkeeping. Every method is a suspend function that Room runs off the main
 * thread. Categories given as a prefix match every category that starts with it.
 */
package com.torverex.vod

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface VodDao {
   /**
    * Resumes with Unit when the write completes, so callers get no row count or ids back.
    */
   @Upsert
   suspend fun upsertItems(list: List<VodItemEntity>)

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertSources(list: List<VodSourceEntity>)

   @Query("SELECT * FROM vod_items WHERE chid = :id")
   suspend fun getItem(id: Int): VodItemEntity?

   /**
    * Takes a list of chid values and resumes with the matching items in one call rather than one
    * lookup per id.
    */
   @Query("SELECT * FROM vod_items WHERE chid IN (:list)")
   suspend fun getByChids(list: List<Int>): List<VodItemEntity>

   @Query("SELECT $POSTER FROM vod_items i WHERE category = :category ORDER BY name")
   suspend fun getCategoryPosters(category: String): List<VodPosterItem>

   /**
    * Takes the same prefix and exact filters as getPostersAll, with limit and offset selecting one
    * page of that result.
    */
   @Query("SELECT $POSTER FROM vod_items i WHERE category LIKE :prefix || '%' AND subgenre = :exact ORDER BY name LIMIT :limit OFFSET :offset")
   suspend fun getPostersPaged(prefix: String, exact: String, limit: Int, offset: Int): List<VodPosterItem>

   @Query("SELECT $POSTER FROM vod_items i WHERE category LIKE :prefix || '%' AND subgenre = :exact ORDER BY name")
   suspend fun getPostersAll(prefix: String, exact: String): List<VodPosterItem>

   @Query("SELECT subgenre, COUNT(*) AS cnt FROM vod_items WHERE category LIKE :prefix || '%' GROUP BY subgenre")
   suspend fun subgenreCounts(prefix: String): List<SubgenreCount>

   @Query("SELECT * FROM vod_items WHERE category = :category AND subgenre = :subgenre ORDER BY name")
   suspend fun getByCategoryAndSubgenre(category: String, subgenre: String): List<VodItemEntity>

   @Query("SELECT DISTINCT category FROM vod_items ORDER BY category")
   suspend fun getCategories(): List<String>

   @Query("SELECT DISTINCT subgenre FROM vod_items WHERE category = :category ORDER BY subgenre")
   suspend fun getSubgenres(category: String): List<String>

   @Query("SELECT * FROM vod_items WHERE category = :category ORDER BY name")
   suspend fun getByCategory(category: String): List<VodItemEntity>

   @Query("SELECT $POSTER FROM vod_items i ORDER BY name")
   suspend fun getAllForSearch(): List<VodPosterItem>

   @Query("SELECT * FROM vod_items WHERE category LIKE :prefix || '%' ORDER BY releaseDate DESC LIMIT :limit")
   suspend fun moviesByReleaseDesc(prefix: String, limit: Int): List<VodItemEntity>

   @Query("SELECT $POSTER FROM vod_items i WHERE name LIKE '%' || :q || '%' ORDER BY name")
   suspend fun searchPosters(q: String): List<VodPosterItem>

   @Query("SELECT * FROM vod_items WHERE name LIKE '%' || :q || '%' ORDER BY name")
   suspend fun search(q: String): List<VodItemEntity>

   @Query("SELECT * FROM vod_playback_progress ORDER BY updatedAt DESC")
   suspend fun getAllRecent(): List<PlaybackProgressEntity>

   @Query("SELECT * FROM vod_sources WHERE chid = :chid ORDER BY id")
   suspend fun getSources(chid: Int): List<VodSourceEntity>

   @Query("DELETE FROM vod_sources WHERE chid IN (:list)")
   suspend fun deleteSourcesFor(list: List<Int>)

   @Query("SELECT * FROM vod_sources WHERE id = :id")
   suspend fun getSourceById(id: Int): VodSourceEntity?

   @Query("SELECT * FROM vod_playback_progress WHERE chid = :chid ORDER BY updatedAt DESC")
   suspend fun getProgressForChannel(chid: Int): List<PlaybackProgressEntity>

   /**
    * Resumes with a single entity, unlike getProgressForChannel, which resumes with a list for the
    * same chid.
    */
   @Query("SELECT * FROM vod_playback_progress WHERE chid = :chid ORDER BY updatedAt DESC LIMIT 1")
   suspend fun getMostRecentForChannel(chid: Int): PlaybackProgressEntity?

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun upsertProgress(progress: PlaybackProgressEntity)

   @Query("DELETE FROM vod_playback_progress WHERE chid = :channelId")
   suspend fun deleteProgressForChannel(channelId: Int)

   @Query("DELETE FROM vod_playback_progress WHERE sourceId = :sourceId")
   suspend fun deleteProgress(sourceId: Int)

   @Query("DELETE FROM vod_playback_progress")
   suspend fun deleteAllProgress()

   @Query("SELECT COUNT(*) FROM vod_items")
   suspend fun count(): Int

   @Query("SELECT MAX(syncVersion) FROM vod_items")
   suspend fun lastSyncVersion(): Long?

   @Query("DELETE FROM vod_items WHERE syncVersion < :version")
   suspend fun deleteStaleItems(version: Long)

   companion object {
      /** The poster columns, with the number of sources of each title. */
      const val POSTER = "chid, name, logoUrl, category, subgenre, (SELECT COUNT(*) FROM vod_sources s WHERE s.chid = i.chid) AS sourceCount"
   }
}
