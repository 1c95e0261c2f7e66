/*
 * Plays the uni-app host for the plugin. Host wraps a plain Activity in a UniSDKInstance, hands it
 * to NativeModule, and records every value sent back to JavaScript. open then builds whichever
 * page the module started through that Activity. The printing test and the asserting tests share
 * Host and TIERS.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.extra.jiakao.activity.NativeModule;
import io.dcloud.extra.jiakao.activity.VipActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import uni.dcloud.io.uniplugin_module.R;

/**
 * Does the uni-app host's part for the plugin, under Robolectric: creates the page instance around
 * an Activity, hands it to NativeModule, calls showVip with three sample tiers, opens the page the
 * module started, taps pay, prints the page's texts and what JavaScript receives, and reports the
 * payment back. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /**
     * Three sample tiers. Prices are strings and oldPrice is an integer: the page shows 19800 as
     * "原价198".
     */
    public static final String TIERS = "{\"data\":["
            + "{\"title\":\"全科永久VIP\",\"price\":\"68\",\"oldPrice\":19800,\"vipDayCount\":\"1\",\"vipDayUnit\":\"2\"},"
            + "{\"title\":\"科目一VIP\",\"price\":\"38\",\"oldPrice\":9900,\"vipDayCount\":\"3\",\"vipDayUnit\":\"1\"},"
            + "{\"title\":\"科一科四VIP\",\"price\":\"58\",\"oldPrice\":12800,\"vipDayCount\":\"90\",\"vipDayUnit\":\"2\"}]}";

    /** The uni-app host's part: the instance around an Activity, the module, the JS callback. */
    public static class Host {
        /** What JavaScript received, in order. */
        public final List<Object> received = new ArrayList<>();
        /**
         * setup gives the Activity a live window, so the module can start pages through it and the
         * shadow records them.
         */
        public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        public final NativeModule module = new NativeModule();
        /**
         * Both invoke paths append to the same list, so tests see every answer whichever path the
         * module uses.
         */
        public final UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                received.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                received.add(data);
            }
        };

        public Host() {
            // The module reaches the host Activity only through this SDK instance.
            module.setSDKInstance(new UniSDKInstance(activity));
        }

        /** Opens the page the module asked the host to start. */
        public <T extends Activity> T open(Class<T> page) {
            // This takes the next intent the host recorded, so call open once per page the module
            // starts, in the order they were started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return Robolectric.buildActivity(page, intent).setup().get();
        }
    }

    @Test
    public void showVip() {
        Host host = new Host();
        host.module.showVip(JSONObject.parseObject(TIERS), host.callback);
        Activity page = host.open(VipActivity.class);
        System.out.println("page: " + String.join(" | ", ScreenText.of(page)));
        // Tapping pay with no tier chosen sends the first tier back to JavaScript.
        page.findViewById(R.id.llPay).performClick();
        System.out.println("JavaScript received: " + host.received);
        // JavaScript reports the payment back; code 1 closes the page.
        host.module.payResult(JSONObject.parseObject("{\"code\":1}"), null);
        System.out.println("page closed: " + page.isFinishing());
    }
}
