/*
 * Checks the launch path: the splash opens first and finishes itself, then the login screen
 * appears and shows the "微信登录" text.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvelin.jxkmy.activity.JxkmyLoginActivity;
import com.evvelin.jxkmy.activity.JxkmySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplashThenTheLoginScreen() throws Exception {
        List<Activity> screens = AppStart.launch();

        assertEquals(JxkmySplashActivity.class, screens.get(0).getClass());
        assertTrue(screens.get(0).isFinishing());
        assertEquals(JxkmyLoginActivity.class, screens.get(1).getClass());
        assertTrue(ScreenText.of(screens.get(1)).contains("微信登录"));
    }
}
