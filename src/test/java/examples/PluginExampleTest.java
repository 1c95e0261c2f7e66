/*
 * Asserts what the VIP page draws from the three sample tiers, what pay sends back to JavaScript,
 * and that a successful pay result closes the page.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.dcloud.extra.jiakao.activity.VipActivity;
import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class PluginExampleTest {

    @Test
    public void showVipDrawsTheTiersAndPaysTheChosenOne() {
        PluginExample.Host host = new PluginExample.Host();
        host.module.showVip(JSONObject.parseObject(PluginExample.TIERS), host.callback);
        Activity page = host.open(VipActivity.class);

        List<String> texts = ScreenText.of(page);
        // The per-day figures divide the price by the tier's days: 38 over a three-month tier of
        // 90 days gives 0.42, and 58 over 90 days gives 0.64.
        assertTrue(texts.containsAll(List.of("全科永久VIP", "科目一VIP", "科一科四VIP", "38", "58",
                "/3个月", "/90天", "0.42元/天", "0.64元/天", "68元/终身", "原价198", "全科永久VIP  ¥68")));

        page.findViewById(R.id.llPay).performClick();
        // The first answer is a JSONObject holding the event id, an action of 1 and the chosen
        // tier.
        JSONObject answer = (JSONObject) host.received.get(0);
        assertEquals("common_pay_page", answer.getString("event_id"));
        assertEquals(1, answer.getIntValue("action"));
        assertEquals("全科永久VIP", answer.getJSONObject("data").getString("title"));

        // A result code of 1 counts as a successful payment and finishes the page.
        host.module.payResult(JSONObject.parseObject("{\"code\":1}"), null);
        assertTrue(page.isFinishing());
    }
}
