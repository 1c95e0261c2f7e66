/*
 * Reads and writes rows of the video table through a helper that supplies the SQLite database, and
 * maps each row to a JxkmyVideo and back. Every public method first fetches a readable or writable
 * database from the helper into the shared jxkmyDb field, then runs one insert, query, count or
 * delete against JxkmyConstant.JXKMY_TABLE_VIDEO. Two private converters hold the column names.
 * jxkmyGetContentValues builds the values written by both insert methods, and jxkmyCursorToVideo
 * rebuilds an entity from each cursor row the query methods return. Filter values are bound as
 * selection arguments, not concatenated into the SQL.
 */
package com.evvelin.jxkmy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyVideo;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * jxkmy视频数据访问对象
 */
public class JxkmyVideoDao {

    private JxkmyDatabaseHelper jxkmyHelper;
    /**
     * Every public method overwrites this before use, so it only holds the database fetched by the
     * most recent call, and no method relies on a value left by an earlier one.
     */
    private SQLiteDatabase jxkmyDb;

    /**
     * The helper is only stored here; a database is fetched from it at the start of each call.
     */
    public JxkmyVideoDao(JxkmyDatabaseHelper helper) {
        this.jxkmyHelper = helper;
    }

    /**
     * 插入单个视频
     * @param video JxkmyVideo对象
     * @return 插入的行ID，失败返回-1
     */
    public long jxkmyInsert(JxkmyVideo video) {
        // A null video returns -1, the same value SQLiteDatabase.insert reports on failure, so
        // callers check one sentinel for both cases.
        if (video == null) {
            return -1;
        }
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        // The values include jxkmy_id, so the row keeps the entity's own id rather than one chosen
        // by the database.
        ContentValues values = jxkmyGetContentValues(video);
        return jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_VIDEO, null, values);
    }

    /**
     * 批量插入视频（使用事务）
     * @param videos 视频列表
     * @return 成功插入的数量
     */
    public int jxkmyInsertBatch(List<JxkmyVideo> videos) {
        // Null or empty input returns 0 before any database is opened.
        if (videos == null || videos.isEmpty()) {
            return 0;
        }

        int count = 0;
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        try {
            // All inserts share one transaction. If anything in the loop throws, for example a
            // null element reaching jxkmyGetContentValues, setTransactionSuccessful is skipped,
            // endTransaction in the finally block rolls every row back, and the exception
            // propagates.
            jxkmyDb.beginTransaction();
            for (JxkmyVideo video : videos) {
                ContentValues values = jxkmyGetContentValues(video);
                // A refused insert returns -1 without throwing, so it is left out of the count but
                // does not abort the batch. With five videos of which one is refused, four rows
                // are committed and 4 is returned.
                long id = jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_VIDEO, null, values);
                if (id != -1) {
                    count++;
                }
            }
            // This must run after the loop and before endTransaction; otherwise the inserted rows
            // are discarded.
            jxkmyDb.setTransactionSuccessful();
        } finally {
            jxkmyDb.endTransaction();
        }
        JxkmyLogUtil.jxkmyD("JxkmyVideoDao", "Insert batch: " + count);
        return count;
    }

    /**
     * 根据科目查询视频列表
     * @param subject 科目
     * @return 视频列表
     */
    public List<JxkmyVideo> jxkmyQueryBySubject(int subject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();
        String selection = "jxkmy_subject = ?";
        String[] selectionArgs = {String.valueOf(subject)};

        // Passing null as the column list selects every column, which jxkmyCursorToVideo needs
        // because it looks up all seven by name. Rows come back ordered by jxkmy_id ascending.
        Cursor cursor = jxkmyDb.query(
                JxkmyConstant.JXKMY_TABLE_VIDEO,
                null,
                selection,
                selectionArgs,
                null,
                null,
                "jxkmy_id ASC"
        );

        List<JxkmyVideo> videos = new ArrayList<>();
        // Each row becomes a new entity. When no rows match, an empty list is returned, never
        // null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(jxkmyCursorToVideo(cursor));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * 根据科目和分类查询视频列表
     * @param subject 科目
     * @param category 分类名称
     * @return 视频列表
     */
    public List<JxkmyVideo> jxkmyQueryByCategory(int subject, String category) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();
        String selection = "jxkmy_subject = ? AND jxkmy_category = ?";
        // Both values are bound in order to the two placeholders, with the subject int passed as
        // its decimal string.
        String[] selectionArgs = {String.valueOf(subject), category};

        Cursor cursor = jxkmyDb.query(
                JxkmyConstant.JXKMY_TABLE_VIDEO,
                null,
                selection,
                selectionArgs,
                null,
                null,
                "jxkmy_id ASC"
        );

        List<JxkmyVideo> videos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(jxkmyCursorToVideo(cursor));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * 根据ID查询视频
     * @param videoId 视频ID
     * @return JxkmyVideo对象，不存在返回null
     */
    public JxkmyVideo jxkmyQueryById(int videoId) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();
        String selection = "jxkmy_id = ?";
        String[] selectionArgs = {String.valueOf(videoId)};

        // No ordering is given, because only the first row is read below.
        Cursor cursor = jxkmyDb.query(
                JxkmyConstant.JXKMY_TABLE_VIDEO,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        JxkmyVideo video = null;
        if (cursor != null) {
            // Only the first matching row is converted; when none match, null is returned.
            if (cursor.moveToFirst()) {
                video = jxkmyCursorToVideo(cursor);
            }
            cursor.close();
        }
        return video;
    }

    /**
     * 获取视频总数
     * @param subject 科目
     * @return 视频总数
     */
    public int jxkmyGetCount(int subject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();
        String selection = "jxkmy_subject = ?";
        String[] selectionArgs = {String.valueOf(subject)};

        // The single COUNT(*) column gives a cursor with one row, whose value is read at index 0.
        Cursor cursor = jxkmyDb.query(
                JxkmyConstant.JXKMY_TABLE_VIDEO,
                new String[]{"COUNT(*)"},
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // Stays 0 when the cursor is null or has no row.
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 删除单个视频
     * @param videoId 视频ID
     * @return 删除的行数
     */
    public int jxkmyDelete(int videoId) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        String whereClause = "jxkmy_id = ?";
        String[] whereArgs = {String.valueOf(videoId)};
        // Returns the number of rows removed, which is 0 when no row has this id.
        return jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_VIDEO, whereClause, whereArgs);
    }

    /**
     * 删除指定科目的所有视频
     * @param subject 科目
     * @return 删除的行数
     */
    public int jxkmyDeleteBySubject(int subject) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        String whereClause = "jxkmy_subject = ?";
        String[] whereArgs = {String.valueOf(subject)};
        // Removes every row of the subject in one statement and returns how many were removed; for
        // example, 12 matching rows return 12.
        return jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_VIDEO, whereClause, whereArgs);
    }

    /**
     * Cursor转JxkmyVideo对象
     */
    private JxkmyVideo jxkmyCursorToVideo(Cursor cursor) {
        // Each column is found by name with getColumnIndexOrThrow, so a cursor lacking any of the
        // seven columns throws IllegalArgumentException instead of reading the wrong column.
        JxkmyVideo video = new JxkmyVideo();
        video.jxkmySetId(cursor.getInt(cursor.getColumnIndexOrThrow("jxkmy_id")));
        video.jxkmySetSubject(cursor.getInt(cursor.getColumnIndexOrThrow("jxkmy_subject")));
        video.jxkmySetCategory(cursor.getString(cursor.getColumnIndexOrThrow("jxkmy_category")));
        video.jxkmySetTitle(cursor.getString(cursor.getColumnIndexOrThrow("jxkmy_title")));
        video.jxkmySetUrl(cursor.getString(cursor.getColumnIndexOrThrow("jxkmy_url")));
        video.jxkmySetThumb(cursor.getString(cursor.getColumnIndexOrThrow("jxkmy_thumb")));
        video.jxkmySetDuration(cursor.getInt(cursor.getColumnIndexOrThrow("jxkmy_duration")));
        return video;
    }

    /**
     * JxkmyVideo对象转ContentValues
     */
    private ContentValues jxkmyGetContentValues(JxkmyVideo video) {
        // These keys must match the column names read in jxkmyCursorToVideo, so that a video
        // written here reads back with the same seven values.
        ContentValues values = new ContentValues();
        values.put("jxkmy_id", video.jxkmyGetId());
        values.put("jxkmy_subject", video.jxkmyGetSubject());
        values.put("jxkmy_category", video.jxkmyGetCategory());
        values.put("jxkmy_title", video.jxkmyGetTitle());
        values.put("jxkmy_url", video.jxkmyGetUrl());
        values.put("jxkmy_thumb", video.jxkmyGetThumb());
        values.put("jxkmy_duration", video.jxkmyGetDuration());
        return values;
    }
}
