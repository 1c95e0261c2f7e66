/*
 * Keeps user accounts in the user table, keyed by a numeric user id and also looked up by openid.
 * Each method takes a handle from JxkmyDatabaseHelper, writable for insert, update and delete and
 * readable for lookups, and maps rows through jxkmyCursorToUser and jxkmyGetContentValues. The id
 * column is never written from here: inserts leave it to the table and updates use it only to pick
 * the row. Insert, update and delete each log their result through JxkmyLogUtil.
 */
package com.evvelin.jxkmy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyUser;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * User Data Access Object
 * Handles all database operations for user table
 */
public class JxkmyUserDao {

    private JxkmyDatabaseHelper jxkmyHelper;
    /**
     * Every public method overwrites this with a fresh handle from the helper before use.
     */
    private SQLiteDatabase jxkmyDb;

    public JxkmyUserDao(JxkmyDatabaseHelper jxkmyHelper) {
        this.jxkmyHelper = jxkmyHelper;
    }

    /**
     * Insert user
     */
    public long jxkmyInsert(JxkmyUser jxkmyUser) {
        // A null user is rejected with -1, the same value insert returns on failure.
        if (jxkmyUser == null) {
            return -1;
        }

        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        ContentValues jxkmyValues = jxkmyGetContentValues(jxkmyUser);
        long jxkmyId = jxkmyDb.insert(JxkmyConstant.JXKMY_TABLE_USER, null, jxkmyValues);
        JxkmyLogUtil.jxkmyD("JxkmyUserDao", "Insert user: " + jxkmyId);
        return jxkmyId;
    }

    /**
     * Update user
     */
    public int jxkmyUpdate(JxkmyUser jxkmyUser) {
        // A null user returns 0, the same result as an update that matched no row.
        if (jxkmyUser == null) {
            return 0;
        }

        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();
        // All five non-id columns are overwritten, so a null field in the object is written as
        // NULL; to change one field, load the user first and update the loaded object.
        ContentValues jxkmyValues = jxkmyGetContentValues(jxkmyUser);

        String jxkmySelection = "jxkmy_user_id = ?";
        // The row is chosen by the object's user id; if no row has that id nothing is written and
        // 0 is returned.
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUser.jxkmyGetUserId())};

        int jxkmyCount = jxkmyDb.update(JxkmyConstant.JXKMY_TABLE_USER, jxkmyValues,
                jxkmySelection, jxkmySelectionArgs);
        JxkmyLogUtil.jxkmyD("JxkmyUserDao", "Update user: " + jxkmyCount);
        return jxkmyCount;
    }

    /**
     * Delete user
     */
    public int jxkmyDelete(int jxkmyUserId) {
        jxkmyDb = jxkmyHelper.jxkmyGetWritableDatabase();

        String jxkmySelection = "jxkmy_user_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId)};

        // Returns the number of user rows removed; this method touches only the user table.
        int jxkmyCount = jxkmyDb.delete(JxkmyConstant.JXKMY_TABLE_USER, jxkmySelection,
                jxkmySelectionArgs);
        JxkmyLogUtil.jxkmyD("JxkmyUserDao", "Delete user: " + jxkmyCount);
        return jxkmyCount;
    }

    /**
     * Query user by ID
     */
    public JxkmyUser jxkmyQueryById(int jxkmyUserId) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_user_id = ?";
        String[] jxkmySelectionArgs = {String.valueOf(jxkmyUserId)};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_USER, null,
                jxkmySelection, jxkmySelectionArgs, null, null, null);

        // Stays null when the id is unknown; the cursor is closed whether or not a row was found.
        JxkmyUser jxkmyUser = null;
        if (jxkmyCursor != null) {
            if (jxkmyCursor.moveToFirst()) {
                jxkmyUser = jxkmyCursorToUser(jxkmyCursor);
            }
            jxkmyCursor.close();
        }

        return jxkmyUser;
    }

    /**
     * Query user by openid
     */
    public JxkmyUser jxkmyQueryByOpenid(String jxkmyOpenid) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_openid = ?";
        // The openid is passed as a bound argument, not spliced into the SQL text.
        String[] jxkmySelectionArgs = {jxkmyOpenid};

        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_USER, null,
                jxkmySelection, jxkmySelectionArgs, null, null, null);

        JxkmyUser jxkmyUser = null;
        if (jxkmyCursor != null) {
            // Only the first row is mapped, so if several rows share an openid the one returned
            // depends on SQLite's row order.
            if (jxkmyCursor.moveToFirst()) {
                jxkmyUser = jxkmyCursorToUser(jxkmyCursor);
            }
            jxkmyCursor.close();
        }

        return jxkmyUser;
    }

    /**
     * Query all users
     */
    public List<JxkmyUser> jxkmyQueryAll() {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        // Returns every user ordered by user id, highest first, or an empty list when the table is
        // empty.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_USER, null,
                null, null, null, null, "jxkmy_user_id DESC");

        List<JxkmyUser> jxkmyList = new ArrayList<>();
        if (jxkmyCursor != null) {
            while (jxkmyCursor.moveToNext()) {
                jxkmyList.add(jxkmyCursorToUser(jxkmyCursor));
            }
            jxkmyCursor.close();
        }

        return jxkmyList;
    }

    /**
     * Check if user exists by openid
     */
    public boolean jxkmyExists(String jxkmyOpenid) {
        jxkmyDb = jxkmyHelper.jxkmyGetReadableDatabase();

        String jxkmySelection = "jxkmy_openid = ?";
        String[] jxkmySelectionArgs = {jxkmyOpenid};

        // Only the id column is fetched because the result depends solely on how many rows match.
        Cursor jxkmyCursor = jxkmyDb.query(JxkmyConstant.JXKMY_TABLE_USER,
                new String[]{"jxkmy_user_id"}, jxkmySelection,
                jxkmySelectionArgs, null, null, null);

        boolean jxkmyExists = false;
        // Any matching row counts, so a duplicated openid still reports true.
        if (jxkmyCursor != null && jxkmyCursor.getCount() > 0) {
            jxkmyExists = true;
        }
        if (jxkmyCursor != null) {
            jxkmyCursor.close();
        }

        return jxkmyExists;
    }

    /**
     * Convert cursor to user object
     */
    private JxkmyUser jxkmyCursorToUser(Cursor jxkmyCursor) {
        JxkmyUser jxkmyUser = new JxkmyUser();
        // Each column name must be present in the query result; getColumnIndexOrThrow throws
        // IllegalArgumentException otherwise.
        jxkmyUser.jxkmySetUserId(jxkmyCursor.getInt(jxkmyCursor.getColumnIndexOrThrow("jxkmy_user_id")));
        jxkmyUser.jxkmySetOpenid(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_openid")));
        jxkmyUser.jxkmySetNickname(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_nickname")));
        jxkmyUser.jxkmySetAvatar(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_avatar")));
        jxkmyUser.jxkmySetPhone(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_phone")));
        jxkmyUser.jxkmySetCreateTime(jxkmyCursor.getString(jxkmyCursor.getColumnIndexOrThrow("jxkmy_create_time")));
        return jxkmyUser;
    }

    /**
     * Convert user to ContentValues
     */
    private ContentValues jxkmyGetContentValues(JxkmyUser jxkmyUser) {
        ContentValues jxkmyValues = new ContentValues();
        // The user id is left out so inserts take it from the table and updates never change it.
        jxkmyValues.put("jxkmy_openid", jxkmyUser.jxkmyGetOpenid());
        jxkmyValues.put("jxkmy_nickname", jxkmyUser.jxkmyGetNickname());
        jxkmyValues.put("jxkmy_avatar", jxkmyUser.jxkmyGetAvatar());
        jxkmyValues.put("jxkmy_phone", jxkmyUser.jxkmyGetPhone());
        jxkmyValues.put("jxkmy_create_time", jxkmyUser.jxkmyGetCreateTime());
        return jxkmyValues;
    }
}
