/*
 * Creates and maintains the app's SQLite schema of seven tables through Android's
 * SQLiteOpenHelper, shared as one lazily built instance per process. The table definitions are
 * static strings built from JxkmyConstant table names, and onCreate runs them when the database is
 * first opened. onUpgrade and jxkmyClearAllData both drop every table and rebuild it, so a version
 * bump or a clear wipes all local rows. jxkmyInitVideoData seeds ten subject-two videos through
 * JxkmyVideoDao only when that subject has none, so repeated calls insert them once.
 */
package com.evvelin.jxkmy.database;

import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_DB_NAME;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_DB_VERSION;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_CHECKIN;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_EXAM_RECORD;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_FAVORITE;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_QUESTION;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_QUESTION_RECORD;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_USER;
import static com.evvelin.jxkmy.constant.JxkmyConstant.JXKMY_TABLE_VIDEO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyVideo;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库辅助类 - 管理SQLite数据库的创建和升级
 */
public class JxkmyDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "JxkmyDatabaseHelper";

    /**
     * Single shared helper, created on the first jxkmyGetInstance call and kept for the life of
     * the process.
     */
    private static JxkmyDatabaseHelper jxkmyInstance;

    /**
     * 获取单例实例
     */
    public static synchronized JxkmyDatabaseHelper jxkmyGetInstance(Context context) {
        // The method is synchronized, so the null check and construction happen atomically and
        // concurrent first callers all receive the same instance.
        if (jxkmyInstance == null) {
            // Holding the application context instead of the caller's context keeps the long-lived
            // singleton from pinning an Activity.
            jxkmyInstance = new JxkmyDatabaseHelper(context.getApplicationContext());
        }
        return jxkmyInstance;
    }

    // 私有构造函数
    private JxkmyDatabaseHelper(Context context) {
        // A null cursor factory selects the default cursors. The version passed here decides
        // whether the framework calls onCreate or onUpgrade on open.
        super(context, JXKMY_DB_NAME, null, JXKMY_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only when the database file does not exist yet, on the first
        // getWritableDatabase or getReadableDatabase call.
        jxkmyCreateTables(db);
        JxkmyLogUtil.jxkmyD(TAG, "Database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JxkmyLogUtil.jxkmyD(TAG, "Database upgraded from " + oldVersion + " to " + newVersion);
        // 删除所有表并重新创建
        jxkmyDropTables(db);
        // Tables are dropped before they are recreated. The CREATE statements use IF NOT EXISTS,
        // so without the drop any old-schema tables would survive untouched.
        jxkmyCreateTables(db);
    }

    /**
     * 创建所有表
     */
    private void jxkmyCreateTables(SQLiteDatabase db) {
        // 创建用户表
        db.execSQL(JXKMY_SQL_CREATE_USER);

        // 创建题目表
        db.execSQL(JXKMY_SQL_CREATE_QUESTION);

        // 创建刷题记录表
        db.execSQL(JXKMY_SQL_CREATE_QUESTION_RECORD);

        // 创建考试记录表
        db.execSQL(JXKMY_SQL_CREATE_EXAM_RECORD);

        // 创建收藏表
        db.execSQL(JXKMY_SQL_CREATE_FAVORITE);

        // 创建视频表
        db.execSQL(JXKMY_SQL_CREATE_VIDEO);

        // 创建打卡表
        db.execSQL(JXKMY_SQL_CREATE_CHECKIN);
    }

    /**
     * 删除所有表
     */
    private void jxkmyDropTables(SQLiteDatabase db) {
        // IF EXISTS lets each drop succeed even when a table is missing, so the sequence does not
        // stop partway through.
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_QUESTION);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_QUESTION_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_EXAM_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_VIDEO);
        db.execSQL("DROP TABLE IF EXISTS " + JXKMY_TABLE_CHECKIN);
    }

    /**
     * 获取可写数据库
     */
    public SQLiteDatabase jxkmyGetWritableDatabase() {
        // The first call opens the database and can trigger onCreate or onUpgrade. After close,
        // the next call reopens it.
        return getWritableDatabase();
    }

    /**
     * 获取可读数据库
     */
    public SQLiteDatabase jxkmyGetReadableDatabase() {
        // Framework behaviour: this normally returns the same writable database and falls back to
        // read-only only when the database cannot be opened for writing.
        return getReadableDatabase();
    }


    /**
     * 关闭数据库
     */
    @Override
    public void close() {
        if (jxkmyDatabase != null && jxkmyDatabase.isOpen()) {
            jxkmyDatabase.close();
        }
        // super.close releases the database that the getWritable/getReadable calls opened.
        super.close();
    }

    /**
     * 清空所有数据
     */
    public void jxkmyClearAllData() {
        // Opening for write here also creates the database through onCreate if it does not exist
        // yet.
        SQLiteDatabase db = jxkmyGetWritableDatabase();
        // Drop and create run as separate statements with no surrounding transaction.
        jxkmyDropTables(db);
        // Recreating immediately leaves an empty schema rather than missing tables, so later DAO
        // queries still find every table.
        jxkmyCreateTables(db);
        JxkmyLogUtil.jxkmyD(TAG, "All data cleared");
    }

    /**
     * 初始化科目二视频数据
     */
    public void jxkmyInitVideoData() {
        // The DAO is built on this helper, so it works against the same database.
        JxkmyVideoDao videoDao = new JxkmyVideoDao(this);

        // 检查是否已有数据
        int count = videoDao.jxkmyGetCount(JxkmyConstant.JXKMY_SUBJECT_2);
        // The check covers subject two only. Any existing subject-two row skips the whole seed, so
        // a partially seeded table is not topped up.
        if (count > 0) {
            JxkmyLogUtil.jxkmyD(TAG, "Video data already exists");
            return;
        }

        // Seeds ten videos with fixed IDs 1 through 10. The video table's jxkmy_id is a plain
        // INTEGER PRIMARY KEY, so these explicit values become the row keys. All ten share one
        // cover image.
        List<JxkmyVideo> videos = new ArrayList<>();
        videos.add(jxkmyCreateVideo(1, JxkmyConstant.JXKMY_SUBJECT_2, "倒车入库", "https://video.example/hls/kemu23/kemu301.m3u8", "https://files.example/course/cover/1750847413711", 300));
        videos.add(jxkmyCreateVideo(2, JxkmyConstant.JXKMY_SUBJECT_2, "倒车入库技巧", "https://video.example/hls/kemu23/kemu302.m3u8", "https://files.example/course/cover/1750847413711", 180));
        videos.add(jxkmyCreateVideo(3, JxkmyConstant.JXKMY_SUBJECT_2, "侧方停车", "https://video.example/hls/kemu23/kemu303.m3u8", "https://files.example/course/cover/1750847413711", 240));
        videos.add(jxkmyCreateVideo(4, JxkmyConstant.JXKMY_SUBJECT_2, "侧方停车要点", "https://video.example/hls/kemu23/kemu304.m3u8", "https://files.example/course/cover/1750847413711", 150));
        videos.add(jxkmyCreateVideo(5, JxkmyConstant.JXKMY_SUBJECT_2, "坡道定点停车", "https://video.example/hls/kemu23/kemu305.m3u8", "https://files.example/course/cover/1750847413711", 200));
        videos.add(jxkmyCreateVideo(6, JxkmyConstant.JXKMY_SUBJECT_2, "坡道起步技巧", "https://video.example/hls/kemu23/kemu306.m3u8", "https://files.example/course/cover/1750847413711", 120));
        videos.add(jxkmyCreateVideo(7, JxkmyConstant.JXKMY_SUBJECT_2, "直角转弯", "https://video.example/hls/kemu23/kemu307.m3u8", "https://files.example/course/cover/1750847413711", 90));
        videos.add(jxkmyCreateVideo(8, JxkmyConstant.JXKMY_SUBJECT_2, "直角转弯要点", "https://video.example/hls/kemu23/kemu308.m3u8", "https://files.example/course/cover/1750847413711", 100));
        videos.add(jxkmyCreateVideo(9, JxkmyConstant.JXKMY_SUBJECT_2, "曲线行驶", "https://video.example/hls/kemu23/kemu309.m3u8", "https://files.example/course/cover/1750847413711", 180));
        videos.add(jxkmyCreateVideo(10, JxkmyConstant.JXKMY_SUBJECT_2, "曲线行驶技巧", "https://video.example/hls/kemu23/kemu310.m3u8", "https://files.example/course/cover/1750847413711", 120));
        // The DAO writes the whole list in one call. Afterwards the count check above returns more
        // than zero, so later calls skip seeding.
        videoDao.jxkmyInsertBatch(videos);
        JxkmyLogUtil.jxkmyD(TAG, "Subject2 video data initialized: " + videos.size());
    }

    /**
     * 创建视频对象
     */
    private JxkmyVideo jxkmyCreateVideo(int id, int subject, String title, String url, String thumb, int duration) {
        JxkmyVideo video = new JxkmyVideo();
        video.jxkmySetId(id);
        video.jxkmySetSubject(subject);
        // Category is given an empty string rather than left unset, so every seeded video carries
        // a non-null category value.
        video.jxkmySetCategory("");
        video.jxkmySetTitle(title);
        video.jxkmySetUrl(url);
        video.jxkmySetThumb(thumb);
        // The duration is passed through unchanged from the caller; for example, the first seeded
        // video gets 300.
        video.jxkmySetDuration(duration);
        return video;
    }

    /**
     * 用户表
     */
    private static final String JXKMY_SQL_CREATE_USER =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_USER + " (" +
                    "jxkmy_user_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jxkmy_openid TEXT, " +
                    "jxkmy_nickname TEXT, " +
                    "jxkmy_avatar TEXT, " +
                    "jxkmy_phone TEXT, " +
                    "jxkmy_create_time TEXT" +
                    ")";

    /**
     * 题目表
     */
    private static final String JXKMY_SQL_CREATE_QUESTION =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_QUESTION + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY, " +
                    "jxkmy_subject INTEGER, " +
                    "jxkmy_type INTEGER, " +
                    "jxkmy_chapter INTEGER, " +
                    "jxkmy_question TEXT, " +
                    "jxkmy_option_a TEXT, " +
                    "jxkmy_option_b TEXT, " +
                    "jxkmy_option_c TEXT, " +
                    "jxkmy_option_d TEXT, " +
                    "jxkmy_answer TEXT, " +
                    "jxkmy_explain TEXT" +
                    ")";

    /**
     * 刷题记录表
     */
    private static final String JXKMY_SQL_CREATE_QUESTION_RECORD =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_QUESTION_RECORD + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jxkmy_user_id INTEGER, " +
                    "jxkmy_question_id INTEGER, " +
                    "jxkmy_user_answer TEXT, " +
                    "jxkmy_is_correct INTEGER, " +
                    "jxkmy_answer_time TEXT" +
                    ")";

    /**
     * 考试记录表
     */
    private static final String JXKMY_SQL_CREATE_EXAM_RECORD =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_EXAM_RECORD + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jxkmy_user_id INTEGER, " +
                    "jxkmy_subject INTEGER, " +
                    "jxkmy_score INTEGER, " +
                    "jxkmy_total_count INTEGER, " +
                    "jxkmy_correct_count INTEGER, " +
                    "jxkmy_exam_time TEXT, " +
                    "jxkmy_create_time TEXT" +
                    ")";

    /**
     * 收藏表
     */
    private static final String JXKMY_SQL_CREATE_FAVORITE =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_FAVORITE + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jxkmy_user_id INTEGER, " +
                    "jxkmy_question_id INTEGER, " +
                    "jxkmy_create_time TEXT" +
                    ")";

    /**
     * 视频表
     */
    private static final String JXKMY_SQL_CREATE_VIDEO =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_VIDEO + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY, " +
                    "jxkmy_subject INTEGER, " +
                    "jxkmy_category TEXT, " +
                    "jxkmy_title TEXT, " +
                    "jxkmy_url TEXT, " +
                    "jxkmy_thumb TEXT, " +
                    "jxkmy_duration INTEGER" +
                    ")";

    /**
     * 打卡表
     */
    private static final String JXKMY_SQL_CREATE_CHECKIN =
            "CREATE TABLE IF NOT EXISTS " + JXKMY_TABLE_CHECKIN + " (" +
                    "jxkmy_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jxkmy_user_id INTEGER, " +
                    "jxkmy_checkin_date TEXT, " +
                    "jxkmy_continuous_days INTEGER" +
                    ")";
    // SQLite原始数据库
    private SQLiteDatabase jxkmyDatabase;

}
