/*
 * Reads and writes exam result rows in the exam record table through an SQLite handle obtained
 * from JxkmyDatabaseHelper. Writes turn a JxkmyExamRecord into ContentValues with
 * jxkmyGetContentValues, and every row query turns result rows back into records with
 * jxkmyCursorToRecord, so those two helpers together define the column mapping. Per-user and
 * per-subject lists come back ordered by create time, descending, while count, best score and pass
 * count are computed by SQL aggregates over the same user and subject filter. The pass rule, a
 * score of at least 90, appears both in the pass-count query and in the row mapper.
 */
package com.evvelin.jxkmy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyExamRecord;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Exam Record Data Access Object
 * Handles all database operations for exam records
 */
public class JxkmyExamRecordDao {

    private JxkmyDatabaseHelper jxkmyHelper;
    /**
     * Every public method except the constructor overwrites this with a fresh handle from the
     * helper before using it, so no method relies on a value left by an earlier call.
     */
    private SQLiteDatabase jxkmyDb;

    public JxkmyExamRecordDao(JxkmyDatabaseHelper jxkmyHelper) {
        this.jxkmyHelper = jxkmyHelper;
    }

    /**
     * Insert exam record
     */
    public long jxkmyInsert(JxkmyExamRecord jxkmyRecord) {
        // A null record is rejected with -1, the same value SQLiteDatabase.insert returns on
        // failure, so callers can test one sentinel for both cases.
        if (jxkmyRecord == null) {
            return -1;
        }

        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        // The id column is not put, so the new row's id comes from the table definition and is
        // what insert returns; the pass flag is not stored at all.
        ContentValues jxkmyValues = jxkmyGetContentValues(jxkmyRecord);
        long jxkmyId = jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, null, jxkmyValues);
        JxkmyLogUtil.jxkmyD("JxkmyExamRecordDao", "Insert record: " + jxkmyId);
        return jxkmyId;
    }

    /**
     * Query exam record by ID
     */
    public JxkmyExamRecord jxkmyQueryById(int jxkmyId) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyId)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, null,
                jxkmySelection, jxkmySelectionArgs, null, null, null);

        // Stays null when no row has this id; the cursor is closed whether or not a row was found.
        JxkmyExamRecord jxkmyRecord = null;
        if (jxkmyCursor != null) {
            if (jxkmyCursor.moveToFirst()) {
                jxkmyRecord = jxkmyCursorToRecord(jxkmyCursor);
            }
            jxkmyCursor.close();
        }

        return jxkmyRecord;
    }

    /**
     * Query all records by user ID
     */
    public List<JxkmyExamRecord> jxkmyQueryByUserId(int jxkmyUserId) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_user_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId)};

        // Ordering is on the create time column, which the mapper reads as a string, so descending
        // order puts the newest first only if the stored format sorts correctly as text.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, null,
                jxkmySelection, jxkmySelectionArgs, null, null,
                "jxkmy_create_time DESC");

        // An unknown user yields an empty list, never null.
        List<JxkmyExamRecord> jxkmyList = new ArrayList<>();
        if (jxkmyCursor != null) {
            while (jxkmyCursor.moveToNext()) {
                jxkmyList.add(jxkmyCursorToRecord(jxkmyCursor));
            }
            jxkmyCursor.close();
        }

        return jxkmyList;
    }

    /**
     * Query records by user ID and subject
     */
    public List<JxkmyExamRecord> jxkmyQueryBySubject(int jxkmyUserId, int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        // Both filters must match; user 3 with subject 1 returns only that user's records for that
        // subject, in the same descending create time order.
        String jxkmySelection = "jxkmy_user_id = ? AND jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId), String.valueOf(jxkmySubject)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, null,
                jxkmySelection, jxkmySelectionArgs, null, null,
                "jxkmy_create_time DESC");

        List<JxkmyExamRecord> jxkmyList = new ArrayList<>();
        if (jxkmyCursor != null) {
            while (jxkmyCursor.moveToNext()) {
                jxkmyList.add(jxkmyCursorToRecord(jxkmyCursor));
            }
            jxkmyCursor.close();
        }

        return jxkmyList;
    }

    /**
     * Get total exam count for user and subject
     */
    public int jxkmyGetCount(int jxkmyUserId, int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_user_id = ? AND jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId), String.valueOf(jxkmySubject)};

        // COUNT(*) without grouping yields exactly one row, holding 0 when nothing matches, so the
        // fallback of 0 below is reached only for a null cursor.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD,
                new String[]{"COUNT(*)"}, jxkmySelection, jxkmySelectionArgs, null, null, null);

        int jxkmyCount = 0;
        if (jxkmyCursor != null && jxkmyCursor.moveToFirst()) {
            jxkmyCount = jxkmyCursor.getInt(0);
            jxkmyCursor.close();
        }

        return jxkmyCount;
    }

    /**
     * Get highest score for user and subject
     */
    public int jxkmyGetMaxScore(int jxkmyUserId, int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_user_id = ? AND jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId), String.valueOf(jxkmySubject)};

        // MAX over no matching rows still returns one row, whose value is NULL; that value is then
        // read with getInt like any other.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD,
                new String[]{"MAX(jxkmy_score)"}, jxkmySelection,
                jxkmySelectionArgs, null, null, null);

        int jxkmyMaxScore = 0;
        if (jxkmyCursor != null && jxkmyCursor.moveToFirst()) {
            jxkmyMaxScore = jxkmyCursor.getInt(0);
            jxkmyCursor.close();
        }

        return jxkmyMaxScore;
    }

    /**
     * Get passed exam count (score of 90 or more)
     */
    public int jxkmyGetPassCount(int jxkmyUserId, int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        // The threshold 90 is bound as an argument: a score of 90 counts as passed and 89 does
        // not, the same rule jxkmyCursorToRecord uses for the pass flag, so the two must change
        // together.
        String jxkmySelection = "jxkmy_user_id = ? AND jxkmy_subject = ? AND jxkmy_score >= ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId), String.valueOf(jxkmySubject),
                String.valueOf(90)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD,
                new String[]{"COUNT(*)"}, jxkmySelection, jxkmySelectionArgs, null, null, null);

        int jxkmyCount = 0;
        if (jxkmyCursor != null && jxkmyCursor.moveToFirst()) {
            jxkmyCount = jxkmyCursor.getInt(0);
            jxkmyCursor.close();
        }

        return jxkmyCount;
    }

    /**
     * Delete record by ID
     */
    public int jxkmyDelete(int jxkmyId) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();

        String jxkmySelection = "jxkmy_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyId)};

        // Returns the number of rows removed, which is 0 when no record has this id.
        return jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, jxkmySelection,
                jxkmySelectionArgs);
    }

    /**
     * Delete all records by user ID
     */
    public int jxkmyDeleteByUserId(int jxkmyUserId) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();

        String jxkmySelection = "jxkmy_user_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId)};

        // Removes the user's records across all subjects and returns how many were deleted.
        return jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_EXAM_RECORD, jxkmySelection,
                jxkmySelectionArgs);
    }

    /**
     * Convert cursor to record object
     */
    private JxkmyExamRecord jxkmyCursorToRecord(Cursor jxkmyCursor) {
        JxkmyExamRecord jxkmyRecord = new JxkmyExamRecord();
        // Queries select all columns, so each name read here must exist in the table;
        // getColumnIndexOrThrow throws IllegalArgumentException otherwise.
        jxkmyRecord.jxkmySetId(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_id")));
        jxkmyRecord.jxkmySetUserId(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_user_id")));
        jxkmyRecord.jxkmySetSubject(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_subject")));
        jxkmyRecord.jxkmySetScore(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_score")));
        jxkmyRecord.jxkmySetTotalCount(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_total_count")));
        jxkmyRecord.jxkmySetCorrectCount(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_correct_count")));
        jxkmyRecord.jxkmySetExamTime(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_exam_time")));
        jxkmyRecord.jxkmySetCreateTime(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_create_time")));
        // The pass flag is recomputed from the score on every load rather than read from a column,
        // so a record scoring 95 always comes back as passed.
        jxkmyRecord.jxkmySetPass(jxkmyRecord.jxkmyGetScore() >= 90);
        return jxkmyRecord;
    }

    /**
     * Convert record to ContentValues
     */
    private ContentValues jxkmyGetContentValues(JxkmyExamRecord jxkmyRecord) {
        ContentValues jxkmyValues = new ContentValues();
        // Only these seven columns are written; adding a column to the table means updating this
        // method and jxkmyCursorToRecord together.
        jxkmyValues.put("jxkmy_user_id", jxkmyRecord.jxkmyGetUserId());
        jxkmyValues.put("jxkmy_subject", jxkmyRecord.jxkmyGetSubject());
        jxkmyValues.put("jxkmy_score", jxkmyRecord.jxkmyGetScore());
        jxkmyValues.put("jxkmy_total_count", jxkmyRecord.jxkmyGetTotalCount());
        jxkmyValues.put("jxkmy_correct_count", jxkmyRecord.jxkmyGetCorrectCount());
        jxkmyValues.put("jxkmy_exam_time", jxkmyRecord.jxkmyGetExamTime());
        jxkmyValues.put("jxkmy_create_time", jxkmyRecord.jxkmyGetCreateTime());
        return jxkmyValues;
    }
}
