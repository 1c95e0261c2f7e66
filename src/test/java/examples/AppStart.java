/*
 * Starts the app the way a launcher would and collects the screens it reaches. It resolves the
 * manifest's launch intent, builds and sets up that Activity, advances the main looper by the
 * configured splash delay, then builds the Activity the splash started. Both the test and the
 * printing entry point use launch.
 */
package examples;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evvelin.jxkmy.config.JxkmyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher does, under Robolectric: the manifest's launcher screen, then the
 * screen it opens once the splash delay has passed. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The screens reached, in order. */
    public static List<Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher Activity declared in the manifest.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        Activity splash = start(intent);
        screens.add(splash);
        // Advancing the main looper by the splash delay runs the delayed navigation the splash
        // posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(JxkmyConfig.JXKMY_SPLASH_DELAY));
        // The shadow records the intent the splash started, and that intent is built here as the
        // second screen.
        screens.add(start(shadowOf(splash).getNextStartedActivity()));
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent has to name an explicit component, because the class is loaded by its name.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the Activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        for (Activity screen : launch()) {
            System.out.println(screen.getClass().getSimpleName() + ": " + String.join(" | ", ScreenText.of(screen)));
        }
    }
}
