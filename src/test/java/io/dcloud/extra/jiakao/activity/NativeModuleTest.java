/*
 * Drives each plugin call through NativeModule the way the uni-app host does, then checks the page
 * it opens, the values sent back to JavaScript, and toasts, dialogs and logs. Each test gets a new
 * Host, opens the started page with host.open, and taps views through click, which runs pending
 * main-looper work. After each test, the shared dialogs are closed and AppManager's page stack is
 * emptied, so the next test starts with nothing open.
 */
package io.dcloud.extra.jiakao.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import examples.PluginExample;
import examples.ScreenText;
import io.dcloud.extra.util.AppManager;
import io.dcloud.extra.util.Utils;
import io.dcloud.util.PermissionUtils;
import uni.dcloud.io.uniplugin_module.R;

/**
 * The plugin's calls, driven through NativeModule as the uni-app host drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModuleTest {
    /**
     * Parsed once and shared. Tests that change the tiers parse their own copy from the string.
     */
    private static final JSONObject TIERS = JSONObject.parseObject(PluginExample.TIERS);
    /**
     * JUnit creates a new instance per test, so each test gets its own host, module and list of
     * answers.
     */
    private final PluginExample.Host host = new PluginExample.Host();

    @After
    public void closePages() {
        // The dialogs and the page stack are static: leave nothing open for the next test.
        Utils.hideProgressDialog();
        PermissionUtils.closeSingleAlertDialog();
        // Finishes the current page until AppManager tracks none; a page left open would change
        // what the next test sees.
        while (AppManager.currentActivity() != null) {
            AppManager.finishActivity(AppManager.currentActivity());
        }
    }

    private JSONObject answer(int index) {
        return (JSONObject) host.received.get(index);
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing a dialog, before the test checks
        // the result.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a button of the dialog the page shows under the tag. */
    private static void clickDialog(FragmentActivity page, String tag, int id) {
        // Idles first so that a dialog fragment committed by the previous click is attached and
        // findable by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        dialog.requireView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showGuideStepsThroughAndReportsTheLastStep() {
        host.module.showGuide(TIERS, host.callback);
        GuideActivity page = host.open(GuideActivity.class);

        click(page, R.id.tvNext);
        click(page, R.id.tvNext);
        assertFalse(page.isFinishing());
        // The third Next is the last step: the page finishes and answers with action 1 and the
        // first tier's price, "68".
        click(page, R.id.tvNext);

        assertTrue(page.isFinishing());
        assertEquals("LastGuide_Click", answer(0).getString("event_id"));
        assertEquals(1, answer(0).getIntValue("action"));
        assertEquals("68", answer(0).getJSONObject("data").getString("price"));
    }

    @Test
    public void guideRetentionDialogShowsThePriceAndRoutesPayAndClose() {
        host.module.showGuide(TIERS, host.callback);
        GuideActivity page = host.open(GuideActivity.class);

        // Closing the guide opens the retention dialog tagged "guideDialog" instead of finishing.
        click(page, R.id.ivClose);
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("guideDialog");
        // The dialog shows the first tier's price after "¥".
        assertEquals("¥68", ((TextView) dialog.requireView().findViewById(R.id.guide_dialog_price)).getText().toString());
        clickDialog(page, "guideDialog", R.id.guide_dialog_pay);
        // Paying from the dialog answers with action 1 but leaves the page open.
        assertFalse(page.isFinishing());
        assertEquals("new_user_pay_retention", answer(0).getString("event_id"));
        assertEquals(1, answer(0).getIntValue("action"));

        click(page, R.id.ivClose);
        clickDialog(page, "guideDialog", R.id.guide_dialog_close);
        assertTrue(page.isFinishing());
        // Closing from the dialog finishes the page and answers with action -1.
        assertEquals(-1, answer(1).getIntValue("action"));
    }

    @Test
    public void guideWithoutProductsClosesInsteadOfAnswering() {
        host.module.showGuide(JSONObject.parseObject("{\"data\":[]}"), host.callback);
        GuideActivity page = host.open(GuideActivity.class);

        // With no products, close finishes the page straight away, with no dialog and no answer.
        click(page, R.id.ivClose);

        assertTrue(page.isFinishing());
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void showVipSelectsATierAndPaysIt() {
        host.module.showVip(TIERS, host.callback);
        VipActivity page = host.open(VipActivity.class);

        // rlItem2 selects the third tier. The price line changes to its title and price, and this
        // tier hides the discount badge.
        click(page, R.id.rlItem2);
        assertEquals("科一科四VIP  ¥58", ((TextView) page.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ivDiscounts).getVisibility());
        click(page, R.id.llPay);

        assertEquals("common_pay_page", answer(0).getString("event_id"));
        assertEquals("科一科四VIP", answer(0).getJSONObject("data").getString("title"));
    }

    @Test
    public void vipWithTwoTiersDrawsThemAndCannotChooseTheThird() {
        JSONObject two = JSONObject.parseObject(PluginExample.TIERS);
        // Removing index 2 leaves only the first two tiers.
        two.getJSONArray("data").remove(2);
        host.module.showVip(two, host.callback);
        VipActivity page = host.open(VipActivity.class);
        assertEquals("科目一VIP", ((TextView) page.findViewById(R.id.tvTitle1)).getText().toString());

        // With two tiers, the click on rlItem2 leaves the selection on the first tier, so pay
        // answers with "全科永久VIP".
        click(page, R.id.rlItem2);
        click(page, R.id.llPay);

        assertEquals("全科永久VIP", answer(0).getJSONObject("data").getString("title"));
    }

    @Test
    public void vipPayIsRefusedWhileTheChosenTierIsActive() {
        JSONObject options = JSONObject.parseObject(PluginExample.TIERS);
        // End dates for tiers 1 and 2, under vipEndAt1 and vipEndAt2.
        options.put("vipInfo", JSONObject.parseObject("{\"vipEndAt1\":\"2027-01-31\",\"vipEndAt2\":\"2027-02-28\"}"));
        host.module.showVip(options, host.callback);
        VipActivity page = host.open(VipActivity.class);

        click(page, R.id.rlItem1);
        // While a tier is active, the price line shows its end date followed by "到期" instead of
        // the price.
        assertEquals("2027-01-31到期", ((TextView) page.findViewById(R.id.tvPrice)).getText().toString());
        click(page, R.id.llPay);
        assertEquals("vip还未到期，请到期后再购买！！！", ShadowToast.getTextOfLatestToast());
        // A refused payment answers nothing to JavaScript.
        assertTrue(host.received.isEmpty());

        // Tier 2 counts as active only with vipEndAt2, 3 and 4 all set; tier 0 is always for sale.
        click(page, R.id.rlItem2);
        click(page, R.id.llPay);
        click(page, R.id.rlItem0);
        click(page, R.id.llPay);
        // Both later payments go through: tier 2 because vipEndAt3 and vipEndAt4 are missing, and
        // tier 0 in any case.
        assertEquals(2, host.received.size());
    }

    @Test
    public void vipCountdownShowsDaysAndTwoDigitFields() {
        host.module.showVip(TIERS, host.callback);
        VipActivity page = host.open(VipActivity.class);

        // Advances the page's countdown by 31 seconds of main-looper time.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));

        assertEquals("距离活动结束1天", ((TextView) page.findViewById(R.id.tvDay)).getText().toString());
        assertEquals("22", ((TextView) page.findViewById(R.id.tvHour)).getText().toString());
        assertEquals("06", ((TextView) page.findViewById(R.id.tvMinute)).getText().toString());
        // Hours and minutes are zero-padded to two digits, as "06" shows. Seconds may be 58 or 59,
        // which absorbs the timing of the ticks.
        assertTrue(((TextView) page.findViewById(R.id.tvSecond)).getText().toString().matches("5[89]"));
    }

    @Test
    public void vipCloseChainGoesThroughWelfareAndRedPacket() {
        host.module.showVip(TIERS, host.callback);
        VipActivity page = host.open(VipActivity.class);

        click(page, R.id.rlItem1);
        click(page, R.id.ivClose);
        // The welfare dialog's pay answers with the first tier, even though tier 1 was selected.
        clickDialog(page, "vipWelfareDialog", R.id.welfare_dialog_pay);
        assertEquals("limited_lifetime_pay_dialog", answer(0).getString("event_id"));
        assertEquals("全科永久VIP", answer(0).getJSONObject("data").getString("title"));

        click(page, R.id.ivClose);
        // Closing the welfare dialog does not finish the page; it opens the red-packet dialog
        // next.
        clickDialog(page, "vipWelfareDialog", R.id.welfare_dialog_close);
        assertFalse(page.isFinishing());
        clickDialog(page, "vipRedPacketDialog", R.id.red_dialog_close);

        assertTrue(page.isFinishing());
        assertEquals("red_packet_retention_dialog", answer(1).getString("event_id"));
        assertEquals(-1, answer(1).getIntValue("action"));
        // The red-packet close finishes the page and answers with action -1 and no data.
        assertNull(answer(1).get("data"));
    }

    @Test
    public void showWrongAnswerUnlocksOrCancels() {
        host.module.showWrongAnswer(TIERS, host.callback);
        WrongAnswerActivity page = host.open(WrongAnswerActivity.class);
        // The price line joins the first tier's price and title as "68元/全科永久VIP".
        assertEquals("68元/全科永久VIP", ((TextView) page.findViewById(R.id.tvPrice)).getText().toString());

        click(page, R.id.tvUnlock);
        // Unlock answers with action 1 and stays open; only cancel finishes, with action -1.
        assertFalse(page.isFinishing());
        click(page, R.id.tvCancel);

        assertTrue(page.isFinishing());
        assertEquals(1, answer(0).getIntValue("action"));
        assertEquals(-1, answer(1).getIntValue("action"));
    }

    @Test
    public void showErrorTechniqueUnlocksOrCancels() {
        host.module.showErrorTechnique(TIERS, host.callback);
        ErrorTechniqueActivity page = host.open(ErrorTechniqueActivity.class);
        assertEquals("68元/全科永久VIP", ((TextView) page.findViewById(R.id.tvPrice)).getText().toString());

        click(page, R.id.tvUnlock);
        click(page, R.id.tvCancel);

        assertTrue(page.isFinishing());
        assertEquals(1, answer(0).getIntValue("action"));
        assertEquals(-1, answer(1).getIntValue("action"));
    }

    @Test
    public void unlockPagesWithoutProductsOpenAndCloseInsteadOfAnswering() {
        JSONObject none = JSONObject.parseObject("{\"data\":[]}");
        host.module.showErrorTechnique(none, host.callback);
        ErrorTechniqueActivity errorTechnique = host.open(ErrorTechniqueActivity.class);
        // With no products the price line is empty, and unlock finishes the page instead of
        // answering.
        assertEquals("", ((TextView) errorTechnique.findViewById(R.id.tvPrice)).getText().toString());
        click(errorTechnique, R.id.tvUnlock);
        assertTrue(errorTechnique.isFinishing());

        host.module.showWrongAnswer(none, host.callback);
        click(host.open(WrongAnswerActivity.class), R.id.tvUnlock);
        host.module.showUnLockSkill(none, host.callback);
        UnLockSkillActivity unlock = host.open(UnLockSkillActivity.class);
        // On the unlock-skill page without products, back finishes straight away instead of
        // showing a retention dialog.
        click(unlock, R.id.ivBack);
        assertTrue(unlock.isFinishing());
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void showUnLockSkillPaysOrLeavesThroughItsRetentionDialog() {
        host.module.showUnLockSkill(TIERS, host.callback);
        UnLockSkillActivity page = host.open(UnLockSkillActivity.class);
        assertEquals("68元/全科永久VIP", ((TextView) page.findViewById(R.id.tvPrice)).getText().toString());

        // ivPay answers with the pay-page event. Each back opens the "guideDialog" retention
        // dialog, whose pay answers 1 and whose close finishes with -1.
        click(page, R.id.ivPay);
        assertEquals("unlock_answer_pay_page", answer(0).getString("event_id"));
        click(page, R.id.ivBack);
        clickDialog(page, "guideDialog", R.id.guide_dialog_pay);
        assertEquals("unlock_answer_pay_retention", answer(1).getString("event_id"));
        assertEquals(1, answer(1).getIntValue("action"));
        click(page, R.id.ivBack);
        clickDialog(page, "guideDialog", R.id.guide_dialog_close);

        assertTrue(page.isFinishing());
        assertEquals(-1, answer(2).getIntValue("action"));
    }

    @Test
    public void sendProductsCachesAndPushesToTheOpenPage() {
        // With empty data, the VIP page shows only its placeholder "立即开通".
        host.module.showVip(JSONObject.parseObject("{\"data\":[]}"), host.callback);
        VipActivity page = host.open(VipActivity.class);
        assertTrue(ScreenText.of(page).contains("立即开通"));

        // sendProducts redraws the open page with the tiers and keeps them for pages opened later.
        host.module.sendProducts(TIERS);

        assertTrue(ScreenText.of(page).contains("全科永久VIP  ¥68"));
        // A page opened later with an empty data array falls back to the cache.
        host.module.showWrongAnswer(JSONObject.parseObject("{\"data\":[]}"), host.callback);
        WrongAnswerActivity later = host.open(WrongAnswerActivity.class);
        assertEquals("68元/全科永久VIP", ((TextView) later.findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void payResultClosesOnSuccessAndShowsTheMessageOtherwise() {
        host.module.showVip(TIERS, host.callback);
        VipActivity page = host.open(VipActivity.class);

        // Code 0 shows the msg as a toast, or a fixed text when there is no msg, and leaves the
        // page open.
        host.module.payResult(JSONObject.parseObject("{\"code\":0,\"msg\":\"余额不足\"}"), null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        host.module.payResult(JSONObject.parseObject("{\"code\":0}"), null);
        assertEquals("支付异常，稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Code 1 finishes the page, and showBindDialog true also starts the WeChat bind page.
        host.module.payResult(JSONObject.parseObject("{\"code\":1,\"showBindDialog\":true}"), null);
        assertTrue(page.isFinishing());
        assertEquals(WxLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getAppChannelAnswersTheManifestChannel() {
        host.module.getAppChannel(host.callback);

        // The channel comes from the manifest and arrives under the key "app_channel".
        assertEquals("official", answer(0).getString("app_channel"));
    }

    @Test
    public void showBindDialogOpensTheBindPageWhichAnswersOnBind() {
        host.module.showBindDialog(host.callback);
        WxLoginActivity page = host.open(WxLoginActivity.class);
        // Bind answers once with null and finishes. Close on the second page finishes without an
        // answer, so the count stays at 1.
        click(page, R.id.llBind);
        assertTrue(page.isFinishing());
        assertEquals(1, host.received.size());
        assertNull(host.received.get(0));

        host.module.showBindDialog(host.callback);
        WxLoginActivity again = host.open(WxLoginActivity.class);
        click(again, R.id.ivClose);
        assertTrue(again.isFinishing());
        assertEquals(1, host.received.size());
    }

    @Test
    public void authCameraExplainsAsksAndClosesTheDialogOnTheResult() {
        host.module.authCamera();

        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // The camera request uses request code 2, and the permission result for code 2 dismisses
        // the explanation dialog.
        assertEquals(2, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        host.module.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

        host.module.authStorage();
        // Storage uses request code 3.
        assertEquals(3, shadowOf(host.activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void onActivityResultLogsThePagesAnswer() {
        ShadowLog.clear();
        // For REQUEST_CODE, the module logs the "respond" extra under the tag "NativeModule". The
        // last log entry is checked.
        host.module.onActivityResult(NativeModule.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("respond", "paid"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NativeModule");
        assertEquals("原生页面返回----paid", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        host.module.showWrongAnswer(TIERS, host.callback);
        WrongAnswerActivity page = host.open(WrongAnswerActivity.class);
        // The agreement link starts WebViewActivity, which is built here from the recorded intent.
        click(page, R.id.tvProtocol);

        Intent intent = shadowOf(page).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("会员服务协议", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        // The web view loads Utils.VIP_AGREEMENT_URL, and ivBack finishes the page.
        assertEquals(Utils.VIP_AGREEMENT_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(web, R.id.ivBack);
        assertTrue(web.isFinishing());
    }

    @Test
    public void redPacketStepsShowCloseAfterTheThirdStep() {
        RedPacketActivity page = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        // Built directly, without the module. Close is INVISIBLE, keeping its space in the layout,
        // until the third Next.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ivClose).getVisibility());

        click(page, R.id.tvNext);
        click(page, R.id.tvNext);
        click(page, R.id.tvNext);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivClose).getVisibility());
        click(page, R.id.ivClose);

        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatCallbackScreensStart() {
        // Both WeChat callback screens finish as soon as they are set up; the pay entry also sets
        // RESULT_CANCELED.
        assertTrue(Robolectric.buildActivity(com.brarilia.wmjz.wxapi.WXEntryActivity.class).setup().get().isFinishing());
        Activity pay = Robolectric.buildActivity(com.brarilia.wmjz.wxapi.WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
