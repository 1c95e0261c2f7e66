/*
 * Standalone step-through page with no products and no JS events. Taps on "next" change the image,
 * the third tap also reveals the close icon, and close finishes the page. It extends Activity
 * directly, so it skips BaseActivity's AppManager registration and product loading, and
 * sendProducts and payResult never reach it.
 */
package io.dcloud.extra.jiakao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.dcloud.extra.util.statusbarutils.StatusBarUtil;

import uni.dcloud.io.uniplugin_module.R;

public class RedPacketActivity extends Activity implements View.OnClickListener {
    /**
     * Counts "next" taps. After the third tap, later taps only increase it.
     */
    private int nextClickCount = 0;
    private ImageView ivClose;
    private ImageView ivGuide;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//透明状态栏
        setContentView(R.layout.activity_red_packet);
        ivGuide = findViewById(R.id.ivGuide);
        ivClose = findViewById(R.id.ivClose);
        findViewById(R.id.tvNext).setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvNext) {
            if (nextClickCount == 0) {
                ivGuide.setBackgroundResource(R.mipmap.tile_black);
            } else if (nextClickCount == 1) {
                ivGuide.setBackgroundResource(R.mipmap.tile_black);
            } else if (nextClickCount == 2) {
                ivGuide.setBackgroundResource(R.mipmap.tile_black);
                // The close icon is made visible only on the third tap. Its listener is set in
                // onCreate regardless.
                ivClose.setVisibility(View.VISIBLE);
            }

            nextClickCount++;
        } else if (id == R.id.ivClose) {
            finish();
        }
    }
}
