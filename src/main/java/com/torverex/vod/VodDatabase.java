/*
 * Owns the process-wide Room database for the VOD catalogue and can swap its file for a prebuilt
 * one while keeping playback progress. Normal access goes through getInstance, which lazily builds
 * and caches a single instance. installPrebuilt first reads progress rows from the old file with
 * plain SQLite, then swaps files under the companion lock. It reopens through Room and writes the
 * saved rows back via restoreProgress. Because the lock is the same one getInstance uses, callers
 * wanting a new instance wait while the swap runs.
 */
package com.torverex.vod;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;

@Database(entities = {VodItemEntity.class, VodSourceEntity.class, PlaybackProgressEntity.class}, version = 1, exportSchema = false)
public abstract class VodDatabase extends RoomDatabase {
   /**
    * Volatile so the unlocked first read in getInstance sees a fully built instance published by
    * another thread.
    */
   private static volatile VodDatabase instance;
   public static final VodDatabase.Companion Companion = new VodDatabase.Companion();

   public abstract VodDao vodDao();

   // Static forms of the companion's entry points, for Kotlin callers.
   public static VodDatabase getInstance(Context context) {
      return Companion.getInstance(context);
   }

   public static boolean installPrebuilt(Context context, File newDbFile) {
      return Companion.installPrebuilt(context, newDbFile);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Double-checked locking: the second read inside the lock stops two racing threads from each
       * building a database. The application context is used so the cached instance holds no
       * Activity.
       */
      public final VodDatabase getInstance(Context context) {
         VodDatabase instance = VodDatabase.instance;
         if (instance == null) {
            synchronized (this) {
               instance = VodDatabase.instance;
               if (instance == null) {
                  instance = VodDatabase.Companion.build(context.getApplicationContext());
                  VodDatabase.instance = instance;
               }
            }
         }

         return instance;
      }

      private final VodDatabase build(Context context) {
         RoomDatabase.Builder<VodDatabase> builder = Room.databaseBuilder(context, VodDatabase.class, "vod.db").setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING).addCallback(new RoomDatabase.Callback() {
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
               super.onOpen(db);
               db.query("PRAGMA synchronous=NORMAL").close();
            }
         });
         // A schema version mismatch drops and recreates the tables instead of throwing.
         return builder.fallbackToDestructiveMigration().build();
      }

      /**
       * Replaces the database file with {@code newDbFile}, keeping the playback progress
       * of the previous database.
       */
      public final boolean installPrebuilt(Context context, File newDbFile) {
         Context appContext = context.getApplicationContext();
         File dest = appContext.getDatabasePath("vod.db");
         // Progress must be read before the old file and its sidecars are deleted below.
         List<PlaybackProgressEntity> preservedProgress = this.readProgress(dest);
         File wal = new File(dest.getPath() + "-wal");
         File shm = new File(dest.getPath() + "-shm");
         File journal = new File(dest.getPath() + "-journal");
         VodDatabase db;

         synchronized (this) {
            try {
               RoomDatabase current = VodDatabase.instance;
               if (current != null) {
                  // Room's close() and a first open take the close lock and the open helper's lock
                  // in opposite order: opening through the helper first lets a first open that is in
                  // progress on another thread finish, so the close can't deadlock with it. The
                  // close still runs if that open fails.
                  try {
                     current.getOpenHelper().getWritableDatabase();
                  } finally {
                     current.close();
                  }
               }
            } catch (Exception ignored) {
            }

            VodDatabase.instance = null;
            File parent = dest.getParentFile();
            if (parent != null) {
               parent.mkdirs();
            }

            // Sidecar files from the old database are removed too, so leftover WAL or journal
            // pages are not applied to the new file.
            dest.delete();
            wal.delete();
            shm.delete();
            journal.delete();
            // Rename is tried first; if it fails, the file is copied, overwriting dest. The source
            // is deleted on the copy path whether or not the copy succeeds.
            if (!newDbFile.renameTo(dest)) {
               boolean copied;
               try {
                  FilesKt.copyTo(newDbFile, dest, true, 8192);
                  copied = true;
               } catch (Throwable e) {
                  copied = false;
               }

               newDbFile.delete();
               if (!copied) {
                  return false;
               }
            }

            new File(newDbFile.getPath() + "-wal").delete();
            new File(newDbFile.getPath() + "-shm").delete();
            new File(newDbFile.getPath() + "-journal").delete();
            db = VodDatabase.Companion.build(appContext);
            VodDatabase.instance = db;
         }

         try {
            // Forces Room to open and validate the new file, so a bad file fails here rather than
            // on first use. The fallback block clears the cached instance only if it is still this
            // db, then deletes the files so the next getInstance starts from an empty database.
            db.getOpenHelper().getWritableDatabase();
            this.restoreProgress(appContext, preservedProgress);
            return true;
         } catch (Exception e) {
            synchronized (this) {
               try {
                  db.close();
               } catch (Exception ignored) {
               }

               if (VodDatabase.instance == db) {
                  VodDatabase.instance = null;
               }

               dest.delete();
               wal.delete();
               shm.delete();
            }

            return false;
         }
      }

      private final void restoreProgress(Context context, List<PlaybackProgressEntity> progress) {
         // An empty list does nothing. Otherwise every row goes in one transaction, and INSERT OR
         // REPLACE makes a row that clashes with an existing key overwrite it. Any failure is only
         // logged, so installPrebuilt still returns true.
         if (!progress.isEmpty()) {
            try {
               VodDatabase db = this.getInstance(context);
               SupportSQLiteDatabase wdb = db.getOpenHelper().getWritableDatabase();
               wdb.beginTransaction();

               try {
                  Iterator<PlaybackProgressEntity> iterator = progress.iterator();

                  while (iterator.hasNext()) {
                     PlaybackProgressEntity entity = iterator.next();
                     wdb.execSQL("INSERT OR REPLACE INTO vod_playback_progress (sourceId, chid, positionMs, durationMs, updatedAt) VALUES (?, ?, ?, ?, ?)", new Object[]{entity.getSourceId(), entity.getChid(), entity.getPositionMs(), entity.getDurationMs(), entity.getUpdatedAt()});
                  }

                  wdb.setTransactionSuccessful();
               } finally {
                  wdb.endTransaction();
               }

               Log.i("VodDatabase", "continuar assistindo preservado: " + progress.size() + " itens");
            } catch (Throwable e) {
               Log.w("VodDatabase", "n\u00e3o deu pra restaurar o continuar assistindo", e);
            }
         }
      }

      private final List<PlaybackProgressEntity> readProgress(File dest) {
         // Without an old file there is nothing to preserve, such as on a first install.
         if (!dest.exists()) {
            return Collections.emptyList();
         }

         // Opened read-only; any failure yields an empty list.
         try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dest.getPath(), null, 1);
              Cursor c = db.rawQuery("SELECT sourceId, chid, positionMs, durationMs, updatedAt FROM vod_playback_progress", null)) {
            List<PlaybackProgressEntity> rows = new ArrayList<>();

            while (c.moveToNext()) {
               // Column indexes follow the SELECT order: sourceId, chid, positionMs, durationMs,
               // updatedAt, matching the constructor arguments and the insert in restoreProgress.
               rows.add(new PlaybackProgressEntity(c.getInt(0), c.getInt(1), c.getLong(2), c.getLong(3), c.getLong(4)));
            }

            return rows;
         } catch (Throwable e) {
            return Collections.emptyList();
         }
      }
   }
}
