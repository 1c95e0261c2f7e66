/*
 * Displays a title bar and a WebView for a page chosen by the caller. startActivity puts the title
 * and URL into the Intent, and onCreate reads them back under the same keys, sets the title and
 * loads the URL. The back icon only finishes the activity.
 */
package io.dcloud.extra.jiakao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.dcloud.extra.util.statusbarutils.StatusBarUtil;
import uni.dcloud.io.uniplugin_module.R;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tvTitle;
    private WebView webView;

    /**
     * The extra keys "title" and "url" must match the ones read in onCreate.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setLightStatusBar(this, true, false);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_webview);
        findViewById(R.id.ivBack).setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        String url = getIntent().getStringExtra("url");
        Log.i("hsf", "=========--WebViewActivity====url:" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

}
