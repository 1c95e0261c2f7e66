/*
 * Shows a single-offer page priced from the first product in the inherited vipItems list. The
 * unlock and cancel buttons report action 1 or -1 through jsCallback, always with that first item
 * as data. Only cancel also finishes the page, and the protocol link calls Utils.goServerVip. With
 * no products, any callback closes the page instead of sending anything.
 */
package io.dcloud.extra.jiakao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.util.Utils;
import io.dcloud.extra.util.statusbarutils.StatusBarUtil;
import uni.dcloud.io.uniplugin_module.R;

public class WrongAnswerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_wrong_answer);
        findViewById(R.id.tvUnlock).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
        tvPrice = findViewById(R.id.tvPrice);
        // Without products the price stays empty. The price text always comes from item 0.
        if (vipItems == null || vipItems.size() == 0) {
            return;
        }
        // The shown text is the price followed by a fixed suffix, so price "68" shows
        // "68元/全科永久VIP".
        String price = ((JSONObject) vipItems.get(0)).getString("price") + "元/全科永久VIP";
        tvPrice.setText(price);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvUnlock) {
            // Unlock leaves the page open and only sends the callback.
            jsCallback(1);
        } else if (id == R.id.tvCancel) {
            jsCallback(-1);
            finish();
        } else if (id == R.id.tvProtocol) {
            Utils.goServerVip(this);
        }
    }
    /**
     * The payload is always item 0, whichever button was pressed. Without products the page
     * closes.
     */
    private void jsCallback(int action) {
        if (vipItems == null || vipItems.size() == 0) {
            finish();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", action);
        jsonObject.put("data", vipItems.get(0));
        jsCallback(jsonObject);
    }
}
