/*
 * Central static settings for the app: server base URLs, relative API paths, and tunable ad,
 * paging and cache values. Callers turn a path constant into a request address with
 * jxkmyGetApiUrl, which puts the mutable JXKMY_BASE_URL in front of it. jxkmySetDebug switches
 * that base between the dev and prod hosts and updates the debug flag in the same call. It has to
 * run before URLs are built, because strings built earlier keep the old host.
 */
package com.evvelin.jxkmy.config;

/**
 * 应用配置类 - 集中管理所有可配置参数
 */
public class JxkmyConfig {
    
    // ==================== API配置 ====================
    public static final String JXKMY_API_DEV_URL = "https://dev-api.example.com/";
    public static final String JXKMY_API_PROD_URL = "https://api.example.com/";
    /**
     * Starts true, which matches the dev base URL chosen below. Assigning it directly leaves
     * JXKMY_BASE_URL unchanged; only jxkmySetDebug changes both together.
     */
    public static boolean JXKMY_DEBUG = true; // 调试模式

    
    // API接口路径
    public static final String JXKMY_API_LOGIN = "jxkmy/user/login";
    /**
     * Paths have no leading slash because both base URLs end in one, so a base plus this path
     * gives "<base>jxkmy/user/login" with a single separator.
     */
    public static final String JXKMY_API_GET_USER_INFO = "jxkmy/user/info";
    public static final String JXKMY_API_GET_QUESTIONS = "jxkmy/question/list";
    public static final String JXKMY_API_GET_QUESTION_DETAIL = "jxkmy/question/detail";
    public static final String JXKMY_API_SUBMIT_ANSWER = "jxkmy/question/submit";
    public static final String JXKMY_API_SUBMIT_EXAM = "jxkmy/exam/submit";
    public static final String JXKMY_API_GET_VIDEOS = "jxkmy/video/list";
    public static final String JXKMY_API_CHECK_IN = "jxkmy/user/checkin";
    public static final String JXKMY_API_GET_EXAM_HISTORY = "jxkmy/exam/history";
    public static final String JXKMY_API_SYNC_DATA = "jxkmy/data/sync";
    public static final String JXKMY_API_UPDATE_PROGRESS = "jxkmy/progress/update";
    
    // 微信登录配置
    public static final String JXKMY_WX_APP_ID = "YOUR_WX_APP_ID";
    
    // 广告配置
    // 是否显示开屏广告
    public static boolean JXKMY_SHOW_SPLASH_AD = true;
    // 开屏广告显示时长（毫秒）
    public static long JXKMY_SPLASH_AD_DELAY = 3000;
    // 开屏等待时间（毫秒）
    public static long JXKMY_SPLASH_DELAY = 2000;
    // 分页配置
    public static int JXKMY_PAGE_SIZE = 20;

    // ==================== 缓存配置 ====================
    // 视频缓存大小
    public static final int JXKMY_VIDEO_CACHE_SIZE = 200;
    
    // 图片缓存大小
    public static final int JXKMY_IMAGE_CACHE_SIZE = 50;
    
    /**
     * 当前基础URL
     */
    public static String JXKMY_BASE_URL = JXKMY_API_DEV_URL;
    
    /**
     * 获取完整API地址
     */
    public static String jxkmyGetApiUrl(String path) {
        // Plain concatenation with no slash handling, so a path that starts with "/" would produce
        // a double slash after the host.
        return JXKMY_BASE_URL + path;
    }
    
    /**
     * 切换环境
     */
    public static void jxkmySetDebug(boolean debug) {
        JXKMY_DEBUG = debug;
        // Flag and base URL are set together so they cannot disagree: true selects the dev host,
        // false the prod host.
        JXKMY_BASE_URL = debug ? JXKMY_API_DEV_URL : JXKMY_API_PROD_URL;
    }

    private JxkmyConfig() {
        // Throwing here blocks instances even when the private constructor is reached through
        // reflection.
        throw new UnsupportedOperationException("配置类不允许实例化");
    }


}
