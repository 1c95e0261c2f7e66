/*
 * Stores and loads quiz questions in the question table through an SQLite handle taken from
 * JxkmyDatabaseHelper on each call. Unlike exam records, the question's own id is written on
 * insert, so callers choose ids rather than the table. jxkmyInsertBatch wraps many inserts in one
 * transaction, and jxkmyQueryRandom builds on jxkmyQueryBySubject to draw a random subset in
 * memory. jxkmyCursorToQuestion and jxkmyGetContentValues mirror each other and together define
 * the column mapping.
 */
package com.evvelin.jxkmy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyQuestion;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Question Data Access Object
 * Handles all database operations for questions
 */
public class JxkmyQuestionDao {

    private JxkmyDatabaseHelper jxkmyHelper;
    /**
     * Every public method that touches the database overwrites this with a fresh handle from the
     * helper before use; jxkmyQueryRandom reaches it only through jxkmyQueryBySubject.
     */
    private SQLiteDatabase jxkmyDb;

    public JxkmyQuestionDao(JxkmyDatabaseHelper jxkmyHelper) {
        this.jxkmyHelper = jxkmyHelper;
    }

    /**
     * Insert question
     */
    public long jxkmyInsert(JxkmyQuestion jxkmyQuestion) {
        // A null question is rejected with -1, matching the value insert returns when SQLite
        // rejects a row.
        if (jxkmyQuestion == null) {
            return -1;
        }

        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        ContentValues jxkmyValues = jxkmyGetContentValues(jxkmyQuestion);
        // Returns the row id of the new row, or -1 when the insert fails.
        return jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_QUESTION, null, jxkmyValues);
    }

    /**
     * Batch insert questions
     */
    public int jxkmyInsertBatch(List<JxkmyQuestion> jxkmyList) {
        // A null or empty list returns 0 before any database handle is opened.
        if (jxkmyList == null || jxkmyList.isEmpty()) {
            return 0;
        }

        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        int jxkmyCount = 0;

        try {
            // One transaction covers the whole list; the finally block ends it, committing only if
            // setTransactionSuccessful was reached and otherwise rolling back every row inserted
            // so far.
            jxkmyDb.beginTransaction();
            for (JxkmyQuestion jxkmyQuestion : jxkmyList) {
                ContentValues jxkmyValues = jxkmyGetContentValues(jxkmyQuestion);
                long jxkmyId = jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_QUESTION, null, jxkmyValues);
                // A row rejected with -1 is skipped without aborting the rest: of 5 questions
                // where one fails, 4 are kept and 4 is returned.
                if (jxkmyId != -1) {
                    jxkmyCount++;
                }
            }
            // Reached only after the loop finishes without throwing, which is what lets
            // endTransaction commit.
            jxkmyDb.setTransactionSuccessful();
        } finally {
            jxkmyDb.endTransaction();
        }

        JxkmyLogUtil.jxkmyD("JxkmyQuestionDao", "Insert batch: " + jxkmyCount);
        return jxkmyCount;
    }

    /**
     * Query questions by subject
     */
    public List<JxkmyQuestion> jxkmyQueryBySubject(int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmySubject)};

        // Sorted by id ascending, which also fixes the order jxkmyQueryRandom draws from.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_QUESTION, null,
                jxkmySelection, jxkmySelectionArgs, null, null,
                "jxkmy_id ASC");

        List<JxkmyQuestion> jxkmyList = new ArrayList<>();
        if (jxkmyCursor != null) {
            while (jxkmyCursor.moveToNext()) {
                jxkmyList.add(jxkmyCursorToQuestion(jxkmyCursor));
            }
            jxkmyCursor.close();
        }

        return jxkmyList;
    }

    /**
     * Query questions by chapter
     */
    public List<JxkmyQuestion> jxkmyQueryByChapter(int jxkmySubject, int jxkmyChapter) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        // Both subject and chapter must match; an unknown chapter yields an empty list.
        String jxkmySelection = "jxkmy_subject = ? AND jxkmy_chapter = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmySubject), String.valueOf(jxkmyChapter)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_QUESTION, null,
                jxkmySelection, jxkmySelectionArgs, null, null,
                "jxkmy_id ASC");

        List<JxkmyQuestion> jxkmyList = new ArrayList<>();
        if (jxkmyCursor != null) {
            while (jxkmyCursor.moveToNext()) {
                jxkmyList.add(jxkmyCursorToQuestion(jxkmyCursor));
            }
            jxkmyCursor.close();
        }

        return jxkmyList;
    }

    /**
     * Query random questions
     */
    public List<JxkmyQuestion> jxkmyQueryRandom(int jxkmySubject, int jxkmyCount) {
        // The whole subject is loaded first and sampling happens in memory, not in SQL.
        List<JxkmyQuestion> jxkmyList = jxkmyQueryBySubject(jxkmySubject);
        List<JxkmyQuestion> jxkmyResult = new ArrayList<>();

        // When the subject holds no more questions than requested, the full list is returned in id
        // order, unshuffled; asking for 50 out of 30 yields all 30.
        if (jxkmyList.size() <= jxkmyCount) {
            return jxkmyList;
        }

        Random jxkmyRandom = new Random();
        // Draws random indices and keeps a pick only if contains finds it absent from the result,
        // so entries are distinct and in draw order; picking 10 of 100 takes about 10.5 draws on
        // average. A zero or negative count returns an empty list when the subject has questions.
        while (jxkmyResult.size() < jxkmyCount) {
            JxkmyQuestion jxkmyQuestion = jxkmyList.get(jxkmyRandom.nextInt(jxkmyList.size()));
            if (!jxkmyResult.contains(jxkmyQuestion)) {
                jxkmyResult.add(jxkmyQuestion);
            }
        }

        return jxkmyResult;
    }

    /**
     * Query question by ID
     */
    public JxkmyQuestion jxkmyQueryById(int jxkmyId) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyId)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_QUESTION, null,
                jxkmySelection, jxkmySelectionArgs, null, null, null);

        // Stays null when no question has this id; the cursor is closed either way.
        JxkmyQuestion jxkmyQuestion = null;
        if (jxkmyCursor != null) {
            if (jxkmyCursor.moveToFirst()) {
                jxkmyQuestion = jxkmyCursorToQuestion(jxkmyCursor);
            }
            jxkmyCursor.close();
        }

        return jxkmyQuestion;
    }

    /**
     * Get question count by subject
     */
    public int jxkmyGetCount(int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmySubject)};

        // COUNT(*) returns a single row, 0 when the subject has no questions, so the fallback of 0
        // applies only to a null cursor.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_QUESTION,
                new String[]{"COUNT(*)"}, jxkmySelection, jxkmySelectionArgs, null, null, null);

        int jxkmyCount = 0;
        if (jxkmyCursor != null && jxkmyCursor.moveToFirst()) {
            jxkmyCount = jxkmyCursor.getInt(0);
            jxkmyCursor.close();
        }

        return jxkmyCount;
    }

    /**
     * Delete all questions by subject
     */
    public int jxkmyDeleteBySubject(int jxkmySubject) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();

        String jxkmySelection = "jxkmy_subject = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmySubject)};

        // Returns the number of questions removed from the subject.
        return jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_QUESTION, jxkmySelection,
                jxkmySelectionArgs);
    }

    /**
     * Convert cursor to question object
     */
    private JxkmyQuestion jxkmyCursorToQuestion(Cursor jxkmyCursor) {
        JxkmyQuestion jxkmyQuestion = new JxkmyQuestion();
        // All columns are selected by the queries, so each name here must exist;
        // getColumnIndexOrThrow throws IllegalArgumentException otherwise.
        jxkmyQuestion.jxkmySetId(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_id")));
        jxkmyQuestion.jxkmySetSubject(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_subject")));
        jxkmyQuestion.jxkmySetType(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_type")));
        jxkmyQuestion.jxkmySetChapter(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_chapter")));
        jxkmyQuestion.jxkmySetQuestion(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_question")));
        jxkmyQuestion.jxkmySetOptionA(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_option_a")));
        jxkmyQuestion.jxkmySetOptionB(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_option_b")));
        jxkmyQuestion.jxkmySetOptionC(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_option_c")));
        jxkmyQuestion.jxkmySetOptionD(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_option_d")));
        jxkmyQuestion.jxkmySetAnswer(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_answer")));
        jxkmyQuestion.jxkmySetExplain(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_explain")));
        return jxkmyQuestion;
    }

    /**
     * Convert question to ContentValues
     */
    private ContentValues jxkmyGetContentValues(JxkmyQuestion jxkmyQuestion) {
        ContentValues jxkmyValues = new ContentValues();
        // The id is written from the object, so both jxkmyInsert and jxkmyInsertBatch store the
        // caller's id rather than letting the table pick one.
        jxkmyValues.put("jxkmy_id", jxkmyQuestion.jxkmyGetId());
        jxkmyValues.put("jxkmy_subject", jxkmyQuestion.jxkmyGetSubject());
        jxkmyValues.put("jxkmy_type", jxkmyQuestion.jxkmyGetType());
        jxkmyValues.put("jxkmy_chapter", jxkmyQuestion.jxkmyGetChapter());
        jxkmyValues.put("jxkmy_question", jxkmyQuestion.jxkmyGetQuestion());
        jxkmyValues.put("jxkmy_option_a", jxkmyQuestion.jxkmyGetOptionA());
        jxkmyValues.put("jxkmy_option_b", jxkmyQuestion.jxkmyGetOptionB());
        jxkmyValues.put("jxkmy_option_c", jxkmyQuestion.jxkmyGetOptionC());
        jxkmyValues.put("jxkmy_option_d", jxkmyQuestion.jxkmyGetOptionD());
        jxkmyValues.put("jxkmy_answer", jxkmyQuestion.jxkmyGetAnswer());
        jxkmyValues.put("jxkmy_explain", jxkmyQuestion.jxkmyGetExplain());
        return jxkmyValues;
    }
}
