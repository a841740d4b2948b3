/*
 * Holds shared string keys, file names and flags in one interface, referenced as
 * GlobalConstant.NAME (HelpFragment uses APP_SCHEME this way); interface fields are implicitly
 * public, static and final, so the written modifiers change nothing.
 */
package com.miredor.mathtsumex;

public interface GlobalConstant {

    static final String UPDATE_TIME_KEY ="com.miredor.updatetimeKey";
    static final String NUM_OF_ERRORS_KEY = "com.miredor.errosKey";
    static final String NUM_OF_HINTS_KEY ="com.miredor.hintsKey";
    static final String INDEX_KEY = "com.miredor.indexKey";
    static final String BONUS_FROM_SCORE_FRAGMENT = "com.miredor.bonusfromscorefragment";
    static final String TOTAL_COUNT_KEY ="com.miredor.totalCountKey";
    static final String COUNT_KEY ="com.miredor.countKey";
    static final String RANK_KEY="com.miredor.rankKey";
    /**
     * Unlike the keys above, these two values are plain file names and are not namespaced with the
     * package prefix.
     */
    static final String GAME_DATA_DOC_NAME ="1.gamedata";
    static final String CELLVIEW_DATA_DOC_NAME ="1.cellviewdata";
    static final String AUTO_CHEKC_FUNC_ON = "com.miredor.autocheckfuncon";

    static final String NOTIFICATION_LEADERBOARD_TOTALSCORE_UPDATE ="com.miredor.leaderboardtotalscoreupdate";
    static final String NOTIFICATION_CUSTOMER_REVIEW_REQUEST_DISPLAY="com.miredor.customer.review.request.display";

    /**
     * HelpFragment passes this as the WebView base URL for the help page.
     */
    static final String APP_SCHEME = "kanjitsumex-app:";
    static final String FIREBASE_GAME_TIME_PARANS ="time";

    /**
     * Plain int flag rather than a string key.
     */
    static final int REWARDED = 1;
    static final String FIRST_TIME_GOOGLE_PALY_LOGIN ="com.miredor.firsttimegoogleplaylogin";

}
