/*
 * Bare page with a bind row and a close icon. Bind finishes the page and then sends null through
 * the inherited jsCallback, while close only finishes, with no callback. startActivity launches it
 * with no extras, and needShowLoad is overridden to return false.
 */
package io.dcloud.extra.jiakao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.dcloud.extra.util.statusbarutils.StatusBarUtil;
import uni.dcloud.io.uniplugin_module.R;

public class WxLoginActivity extends BaseActivity implements View.OnClickListener {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WxLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_wx_login);
        findViewById(R.id.llBind).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBind) {
            // finish only marks the activity to end, so the callback on the next line still runs.
            finish();
            jsCallback(null);
        } else if (id == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected boolean needShowLoad() {
        return false;
    }
}
