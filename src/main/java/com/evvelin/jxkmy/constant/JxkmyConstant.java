/*
 * Shared integer codes and string keys used across the app: question types, practice modes,
 * subjects, SharedPreferences keys, database and table names, Intent extra keys, result codes,
 * broadcast actions and exam settings. JxkmyDatabaseHelper concatenates the table-name constants
 * into its CREATE and DROP statements, so renaming one changes the schema. Within each group every
 * numeric code is distinct.
 */
package com.evvelin.jxkmy.constant;

/**
 * 全局常量类
 */
public class JxkmyConstant {
    
    // 应用信息
    public static final String JXKMY_APP_NAME = "驾考帮";
    
    // 题目类型
    public static final int JXKMY_QUESTION_TYPE_SINGLE = 1; // 单选
    /**
     * These codes are not in the order the comments list them: multiple choice is 3 while
     * true/false is 2. Compare against these names rather than assuming any ordering.
     */
    public static final int JXKMY_QUESTION_TYPE_MULTIPLE = 3; // 多选
    public static final int JXKMY_QUESTION_TYPE_JUDGE = 2; // 判断
    
    // 刷题模式
    public static final int JXKMY_MODE_PRACTICE = 0; // 练习
    /**
     * Mode codes run 0 through 6 with one value per mode, and practice takes 0.
     */
    public static final int JXKMY_MODE_ORDER = 1; // 顺序刷题
    public static final int JXKMY_MODE_CHAPTER = 2; // 章节练习
    public static final int JXKMY_MODE_RANDOM = 3; // 随机练习
    public static final int JXKMY_MODE_WRONG = 4; // 错题
    public static final int JXKMY_MODE_FAVORITE = 5; // 收藏
    public static final int JXKMY_MODE_EXAM = 6; // 模拟考试

    
    // 科目类型
    public static final int JXKMY_SUBJECT_1 = 1; // 科目一
    /**
     * Each subject code equals the numeral in its matching name constant below, 1 through 4.
     */
    public static final int JXKMY_SUBJECT_2 = 2; // 科目二
    public static final int JXKMY_SUBJECT_3 = 3; // 科目三
    public static final int JXKMY_SUBJECT_4 = 4; // 科目四
    
    // 科目名称
    public static final String JXKMY_SUBJECT_1_NAME = "科目一";
    public static final String JXKMY_SUBJECT_2_NAME = "科目二";
    public static final String JXKMY_SUBJECT_3_NAME = "科目三";
    public static final String JXKMY_SUBJECT_4_NAME = "科目四";
    
    // SharedPreferences键
    public static final String JXKMY_SP_NAME = "jxkmy_config";
    public static final String JXKMY_SP_KEY_NIGHT_MODE = "jxkmy_night_mode";
    public static final String JXKMY_SP_KEY_FONT_SIZE = "jxkmy_font_size";
    public static final String JXKMY_SP_KEY_FIRST_LAUNCH = "jxkmy_first_launch";
    public static final String JXKMY_SP_KEY_USER_ID = "jxkmy_user_id";
    public static final String JXKMY_SP_KEY_OPENID = "jxkmy_openid";
    public static final String JXKMY_SP_KEY_NICKNAME = "jxkmy_nickname";
    public static final String JXKMY_SP_KEY_AVATAR = "jxkmy_avatar";
    public static final String JXKMY_SP_KEY_IS_LOGIN = "jxkmy_is_login";
    // 后接题目ID：最近一次答错、已收藏
    public static final String JXKMY_SP_KEY_WRONG_PREFIX = "jxkmy_wrong_";
    /**
     * A question ID is appended to these prefixes to form a per-question key. For example,
     * question 42 gives "jxkmy_wrong_42" and "jxkmy_favorite_42".
     */
    public static final String JXKMY_SP_KEY_FAVORITE_PREFIX = "jxkmy_favorite_";
    
    // 数据库相关
    public static final String JXKMY_DB_NAME = "jxkmy_exam.db";
    /**
     * Raising this number makes JxkmyDatabaseHelper.onUpgrade drop and recreate every table, which
     * discards all local rows.
     */
    public static final int JXKMY_DB_VERSION = 1;
    
    // 表名
    public static final String JXKMY_TABLE_USER = "jxkmy_user";
    public static final String JXKMY_TABLE_QUESTION = "jxkmy_question";
    public static final String JXKMY_TABLE_QUESTION_RECORD = "jxkmy_question_record";
    public static final String JXKMY_TABLE_EXAM_RECORD = "jxkmy_exam_record";
    public static final String JXKMY_TABLE_FAVORITE = "jxkmy_favorite";
    public static final String JXKMY_TABLE_VIDEO = "jxkmy_video";
    public static final String JXKMY_TABLE_CHECKIN = "jxkmy_checkin";
    
    // Intent传递数据
    public static final String JXKMY_EXTRA_SUBJECT = "jxkmy_extra_subject";
    public static final String JXKMY_EXTRA_MODE = "jxkmy_extra_mode";
    public static final String JXKMY_EXTRA_QUESTION_LIST = "jxkmy_extra_question_list";
    public static final String JXKMY_EXTRA_CHAPTER_ID = "jxkmy_extra_chapter_id";
    public static final String JXKMY_EXTRA_QUESTION_ID = "jxkmy_extra_question_id";
    
    // 结果码
    public static final int JXKMY_RESULT_LOGIN_SUCCESS = 1001;
    /**
     * The two result codes differ, so a returned activity result can tell login success apart from
     * a finished exam.
     */
    public static final int JXKMY_RESULT_EXAM_FINISH = 1002;

    
    // ==================== 网络配置 ====================
    public static final int JXKMY_REQUEST_TIMEOUT = 30; // 请求超时时间(秒)
    
    // 广播Action
    public static final String JXKMY_ACTION_DATA_UPDATE = "com.evvelin.jxkmy.action.DATA_UPDATE";
    /**
     * Action strings carry the app's package name as a prefix, which keeps them apart from other
     * apps' broadcast actions.
     */
    public static final String JXKMY_ACTION_LOGIN_CHANGE = "com.evvelin.jxkmy.action.LOGIN_CHANGE";
    
    // 科目一考试配置
    public static final int JXKMY_SUBJECT1_EXAM_COUNT = 100;
    /**
     * Subject-one mock exam settings: 100 questions and a pass mark of 90.
     */
    public static final int JXKMY_SUBJECT1_PASS_SCORE = 90;
    public static final int JXKMY_SUBJECT1_EXAM_TIME = 45;

    // 科目四考试配置
    public static final int JXKMY_SUBJECT4_EXAM_COUNT = 50;
    /**
     * Subject four uses half of subject one's question count but the same pass mark and time
     * value.
     */
    public static final int JXKMY_SUBJECT4_PASS_SCORE = 90;
    public static final int JXKMY_SUBJECT4_EXAM_TIME = 45;

    private JxkmyConstant() {
        // Throwing blocks instantiation even through reflection.
        throw new UnsupportedOperationException("常量类不允许实例化");
    }

}
