/*
 * First-run guide page. Taps on "next" change the guide image and then close the page, while the
 * close icon opens a retention GuideDialog offering the first product at its price. Each reported
 * event carries an event_id, an action and the first vip item through BaseActivity.jsCallback.
 * When no products are loaded, reporting or opening the dialog closes the page instead. The back
 * key is consumed, so leaving goes through these buttons or a successful payResult.
 */
package io.dcloud.extra.jiakao.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.jiakao.dialog.GuideDialog;
import io.dcloud.extra.util.Utils;
import io.dcloud.extra.util.statusbarutils.StatusBarUtil;

import uni.dcloud.io.uniplugin_module.R;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Never reset, so once it passes 2 each further tap only sends LastGuide_Click again.
     */
    private int nextClickCount = 0;
    private ImageView ivClose;
    private ImageView ivGuide;
    private TextView tvPrice;
    private View llProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//透明状态栏
        StatusBarUtil.setLightStatusBar(this, true, true);
        setContentView(R.layout.activity_guide);
        ivGuide = findViewById(R.id.ivGuide);
        ivClose = findViewById(R.id.ivClose);
        findViewById(R.id.tvNext).setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvPrice = findViewById(R.id.tvPrice);
        llProtocol = findViewById(R.id.llProtocol);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvNext) {
            // nextClickCount counts taps. Taps 1 and 2 swap the image. Tap 3 closes the page and
            // reports LastGuide_Click. A tap after that only reports again.
            if (nextClickCount == 0) {
                ivGuide.setBackgroundResource(R.mipmap.tile_black);
            } else if (nextClickCount == 1) {
                ivGuide.setBackgroundResource(R.mipmap.tile_black);
            } else if (nextClickCount == 2) {
                // finish does not stop this method, so the transition is set and the event is
                // still sent after the page starts closing.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                jsCallback("LastGuide_Click", 1);
            } else {
                jsCallback("LastGuide_Click", 1);
            }

            nextClickCount++;
        } else if (id == R.id.ivClose) {
            showGuideDialog();
        } else if (id == R.id.guide_dialog_pay) {
            jsCallback("new_user_pay_retention", 1);
        } else if (id == R.id.guide_dialog_close) {
            // Closing reports action -1. The page is already finishing when the event is sent.
            finish();
            jsCallback("new_user_pay_retention", -1);
        } else if (id == R.id.tvProtocol) {
            Utils.goServerVip(this);
        }
    }

    /**
     * Puts the first vip item under "data". Without products there is nothing to report, so the
     * page closes.
     */
    private void jsCallback(String event_id, int action) {
        if (vipItems != null && vipItems.size() != 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id", event_id);
            jsonObject.put("action", action);
            jsonObject.put("data", vipItems.get(0));
            jsCallback(jsonObject);
        } else {
            finish();
        }
    }

    /**
     * Not cancelable, so only its own buttons close it. The dialog is added under the tag
     * "guideDialog". Without products the page closes.
     */
    private void showGuideDialog() {
        if (vipItems != null && vipItems.size() != 0) {
            GuideDialog guideDialog = new GuideDialog();
            guideDialog.setPrice(((JSONObject) vipItems.get(0)).getString("price"));
            guideDialog.setClickListener(this);
            guideDialog.setCancelable(false);
            guideDialog.show(getSupportFragmentManager(), "guideDialog");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back. Other keys return false without calling super.onKeyDown, so their default
        // Activity handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
