/*
 * Pay page for unlocking a skill, priced from the first vip item. The pay button reports
 * unlock_answer_pay_page. The back arrow opens a retention GuideDialog whose pay button reports
 * unlock_answer_pay_retention with action 1 and whose close button reports action -1 and finishes.
 * Every event goes to JS through BaseActivity.jsCallback, and with no products loaded any of these
 * paths closes the page.
 */
package io.dcloud.extra.jiakao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.jiakao.dialog.GuideDialog;
import io.dcloud.extra.util.Utils;
import io.dcloud.extra.util.statusbarutils.StatusBarUtil;

import uni.dcloud.io.uniplugin_module.R;

public class UnLockSkillActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setLightStatusBar(this, true, true);
        setContentView(R.layout.activity_unlock_skill);
        // The arrow opens the retention dialog instead of leaving. onKeyDown is not overridden
        // here, so the system back key still closes the page directly.
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivPay).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
        tvPrice = findViewById(R.id.tvPrice);

        // Without products the price stays empty. The format matches ErrorTechniqueActivity: "68"
        // becomes "68元/全科永久VIP".
        if (vipItems == null || vipItems.size() == 0) {
            return;
        }
        String price = ((JSONObject) vipItems.get(0)).getString("price") + "元/全科永久VIP";
        tvPrice.setText(price);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            showGuideDialog();
        } else if (id == R.id.tvProtocol) {
            Utils.goServerVip(this);
        } else if (id == R.id.ivPay) {
            // Action 1 opens the ordering dialog in BaseActivity.jsCallback. The page stays open
            // until payResult with code 1 finishes it.
            jsCallback("unlock_answer_pay_page", 1);
        } else if (id == R.id.guide_dialog_pay) {
            jsCallback("unlock_answer_pay_retention", 1);
        } else if (id == R.id.guide_dialog_close) {
            // The event is sent before finish, the reverse of GuideActivity's order, though both
            // still send it.
            jsCallback("unlock_answer_pay_retention", -1);
            finish();
        }
    }

    /**
     * Without products, as on the guide page, there is nothing to send and the page closes.
     */
    private void jsCallback(String event_id, int action) {
        if (vipItems == null || vipItems.size() == 0) {
            finish();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event_id", event_id);
        jsonObject.put("action", action);
        jsonObject.put("data", vipItems.get(0));
        jsCallback(jsonObject);
    }

    /**
     * Not cancelable, so back and outside taps don't dismiss the dialog. Its buttons route to
     * onClick here. Without products the page closes.
     */
    private void showGuideDialog() {
        if (vipItems == null || vipItems.size() == 0) {
            finish();
            return;
        }
        GuideDialog guideDialog = new GuideDialog();
        guideDialog.setPrice(((JSONObject) vipItems.get(0)).getString("price"));
        guideDialog.setClickListener(this);
        guideDialog.setCancelable(false);
        guideDialog.show(getSupportFragmentManager(), "guideDialog");
    }
}
