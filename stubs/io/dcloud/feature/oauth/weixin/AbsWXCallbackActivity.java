package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the WeChat sign-in callback screen (the sign-in SDK is not served and not
 * rebuilt): no sign-in answer ever arrives, so the screen closes at once.
 */
public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
