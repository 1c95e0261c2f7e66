/*
 * Covers the entry screens: the splash redirect, login (by the WeChat button, by an
 * already-logged-in user, and through the raw answer parser), and the main screen's tabs and their
 * entries. The tests set or clear the login state through login() and JxkmyUserManager, build
 * activities with Robolectric, and advance the main looper wherever the screens post delayed or
 * asynchronous work. Results are read from started Intents, toasts, shown text and the fragment
 * manager's fragments.
 */
package com.evvelin.jxkmy.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelin.jxkmy.JxkmyTestSupport.click;
import static com.evvelin.jxkmy.JxkmyTestSupport.freshApp;
import static com.evvelin.jxkmy.JxkmyTestSupport.login;
import static com.evvelin.jxkmy.JxkmyTestSupport.started;
import static com.evvelin.jxkmy.JxkmyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evvelin.jxkmy.config.JxkmyConfig;
import com.evvelin.jxkmy.fragment.JxkmyHomeFragment;
import com.evvelin.jxkmy.fragment.JxkmyMineFragment;
import com.evvelin.jxkmy.fragment.JxkmyQuestionFragment;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Splash, login, the main screen's tabs, the home and questions tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyStartAndTabsTest {

    @Before
    public void setUp() {
        // Each test starts from the state freshApp() sets up, so the logged-out default checked in
        // some tests holds.
        freshApp();
    }

    @Test
    public void splashOpensTheMainScreenWhenLoggedIn() {
        login(10001, "驾考学员");
        Activity splash = Robolectric.buildActivity(JxkmySplashActivity.class).setup().get();

        // Advancing the main looper by exactly the splash delay lets the posted redirect run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(JxkmyConfig.JXKMY_SPLASH_DELAY));

        assertEquals(JxkmyMainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void weChatLoginStoresTheUserAndOpensTheMainScreen() {
        Activity login = Robolectric.buildActivity(JxkmyLoginActivity.class).setup().get();

        click(login, R.id.jxkmy_btn_wechat_login);
        // Half a second of looper time lets the login's posted work run before its effects are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(JxkmyUserManager.jxkmyIsLogin());
        assertEquals(10001, JxkmyUserManager.jxkmyGetUserId());
        assertEquals("驾考学员", JxkmyUserManager.jxkmyGetNickname());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(JxkmyMainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginOpenedWhileLoggedInFinishesWithOk() {
        login(7, "老学员");
        Activity login = Robolectric.buildActivity(JxkmyLoginActivity.class).setup().get();

        // An already-logged-in user makes the login screen finish at once with RESULT_OK, without
        // waiting for any click.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void loginAnswersThatFailOrCannotBeReadStoreNoUser() {
        Activity login = Robolectric.buildActivity(JxkmyLoginActivity.class).setup().get();

        // The code reads msg whenever the answer carries one. A failing code with msg toasts that
        // msg, a missing code with msg also toasts the msg, a code with no msg toasts 登录失败, and
        // text that is not JSON toasts 数据解析失败.
        parse(login, "{\"code\": 401, \"msg\": \"授权已过期\"}");
        assertEquals("授权已过期", ShadowToast.getTextOfLatestToast());
        parse(login, "{\"msg\": \"x\", \"data\": {}}");
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        parse(login, "{\"code\": 1}");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        parse(login, "not json");
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());

        // None of the four answers may log the user in or open another screen.
        assertFalse(JxkmyUserManager.jxkmyIsLogin());
        assertNull(started(login));
    }

    private static void parse(Activity login, String answer) {
        // Calls jxkmyParseLoginResult by name through reflection, feeding it a raw server answer
        // without any network. The looper is then idled so a toast posted from it appears.
        ReflectionHelpers.callInstanceMethod(login, "jxkmyParseLoginResult",
                ReflectionHelpers.ClassParameter.from(String.class, answer));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchFragmentsAndALoginChangeRefreshesTheMineTab() {
        login(10001, "驾考学员");
        ActivityController<JxkmyMainActivity> controller = Robolectric.buildActivity(JxkmyMainActivity.class).setup();
        JxkmyMainActivity main = controller.get();
        // The home tab is shown first on a fresh main screen.
        assertTrue(visible(main, JxkmyHomeFragment.class));

        click(main, R.id.jxkmy_tab_question);
        assertTrue(visible(main, JxkmyQuestionFragment.class));
        assertFalse(visible(main, JxkmyHomeFragment.class));
        click(main, R.id.jxkmy_tab_mine);
        // The mine tab is index 2 of the current-tab counter.
        assertEquals(2, main.jxkmyGetCurrentTab());
        assertEquals("驾考学员", text(main, R.id.jxkmy_tv_nickname));

        // Logging out while the mine tab is showing must refresh its nickname to 点击登录 after the
        // looper idles, with no tab switch.
        JxkmyUserManager.jxkmyLogout();
        shadowOf(getMainLooper()).idle();
        assertEquals("点击登录", text(main, R.id.jxkmy_tv_nickname));

        click(main, R.id.jxkmy_tab_home);
        assertTrue(visible(main, JxkmyHomeFragment.class));
        assertFalse(visible(main, JxkmyMineFragment.class));
        // Destroying the controller ends the activity's lifecycle before the next test.
        controller.destroy();
    }

    /**
     * Tabs are expected to be switched by showing and hiding added fragments. A fragment counts as
     * visible only if the first one of that type is added and not hidden; a type never added gives
     * false.
     */
    private static boolean visible(JxkmyMainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isAdded() && !fragment.isHidden();
            }
        }
        return false;
    }

    @Test
    public void homeShowsProgressAndOpensItsEntriesBehindTheLoginGate() {
        // Progress is read from this stored value, so 37 shows as 37/100, while subject four,
        // never stored, shows 0/50.
        JxkmySPUtil.jxkmyPutInt("jxkmy_subject1_progress", 37);
        ActivityController<JxkmyMainActivity> controller = Robolectric.buildActivity(JxkmyMainActivity.class).setup();
        JxkmyMainActivity main = controller.get();
        assertEquals("37/100", text(main, R.id.jxkmy_tv_subject1_progress));
        assertEquals("0/50", text(main, R.id.jxkmy_tv_subject4_progress));

        // Logged out: the subject, practice, exam and wrong-question entries ask to log in first.
        for (int id : new int[]{R.id.jxkmy_btn_subject1, R.id.jxkmy_layout_practice, R.id.jxkmy_layout_exam, R.id.jxkmy_layout_wrong}) {
            click(main, id);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(started(main));
        }
        // The video entries have no gate.
        click(main, R.id.jxkmy_layout_video);
        assertEquals(JxkmyVideoListActivity.class.getName(), started(main));
        click(main, R.id.jxkmy_layout_subject2_video);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("jxkmy_extra_subject", 0));

        // The screen is rebuilt after login so the home tab reads the new login state from
        // creation.
        controller.destroy();
        login(10001, "驾考学员");
        controller = Robolectric.buildActivity(JxkmyMainActivity.class).setup();
        main = controller.get();
        click(main, R.id.jxkmy_layout_subject4);
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals(JxkmyQuestionListActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(4, subject.getIntExtra("jxkmy_extra_subject", 0));
        click(main, R.id.jxkmy_layout_practice);
        // Practice opens the list with mode 0, wrong questions with mode 4, and the exam uses
        // subject 1.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("jxkmy_extra_mode", -1));
        click(main, R.id.jxkmy_layout_wrong);
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("jxkmy_extra_mode", -1));
        click(main, R.id.jxkmy_layout_exam);
        Intent exam = shadowOf(main).getNextStartedActivity();
        assertEquals(JxkmyExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("jxkmy_extra_subject", 0));
        controller.destroy();
    }

    @Test
    public void questionsTabOpensThePracticeModesAndTheExam() {
        ActivityController<JxkmyMainActivity> controller = Robolectric.buildActivity(JxkmyMainActivity.class).setup();
        JxkmyMainActivity main = controller.get();
        click(main, R.id.jxkmy_tab_question);

        // The order, chapter and random practice buttons are expected to open the list with modes
        // 1, 2 and 3 in that order.
        int mode = 1;
        for (int id : new int[]{R.id.jxkmy_btn_order_practice, R.id.jxkmy_btn_chapter_practice, R.id.jxkmy_btn_random_practice}) {
            click(main, id);
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(JxkmyQuestionListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(mode++, list.getIntExtra("jxkmy_extra_mode", 0));
        }
        // The exam button on the questions tab opens the exam without a login, because this test
        // never logs in.
        click(main, R.id.jxkmy_btn_exam);
        assertEquals(JxkmyExamActivity.class.getName(), started(main));
        controller.destroy();
    }
}
