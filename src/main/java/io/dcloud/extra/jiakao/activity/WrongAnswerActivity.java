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
        // There is no guard, so vipItems must hold at least one item before this runs. The price
        // text always comes from item 0.
        String price = ((JSONObject) vipItems.get(0)).getString("price") + "元/全科永久VIP";
        tvPrice.setText(price);
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Unlock only reports action 1 and leaves the page open. Cancel reports -1 and then
        // finishes.
        if (i == R.id.tvUnlock) {
            jsCallback(1);
        } else if (i == R.id.tvCancel) {
            jsCallback(-1);
            finish();
        } else if (i == R.id.tvProtocol) {
            Utils.goServerVip(this);
        }
    }
    /**
     * The payload is always item 0, whichever button was pressed.
     */
    private void jsCallback(int action) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", action);
        jsonObject.put("data", vipItems.get(0));
        jsCallback(jsonObject);
    }
}
