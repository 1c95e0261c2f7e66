package io.dcloud.extra.jiakao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.util.Utils;
import io.dcloud.extra.util.statusbarutils.StatusBarUtil;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Paid unlock page that reports user choices to JS through the shared callback.
 */
public class ErrorTechniqueActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_error_technique);
        findViewById(R.id.tvUnlock).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
        tvPrice = findViewById(R.id.tvPrice);

        // Without products the price stays empty. The price of the first item gets a fixed suffix,
        // so "68" becomes "68元/全科永久VIP".
        if (vipItems == null || vipItems.size() == 0) {
            return;
        }
        String price = ((JSONObject) vipItems.get(0)).getString("price") + "元/全科永久VIP";
        tvPrice.setText(price);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvUnlock) {
            jsCallback(1);
        } else if (id == R.id.tvCancel) {
            // Cancel reports action -1 before the page closes.
            jsCallback(-1);
            finish();
        } else if (id == R.id.tvProtocol) {
            Utils.goServerVip(this);
        }
    }

    /**
     * Every action carries the first vip item as "data". Without products, as on the guide page,
     * there is nothing to send and the page closes.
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
