package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's module base class (the runtime is not served): the instance
 * fields the modules read, and the two callbacks the host forwards from its Activity.
 */
public class UniModule {
    protected UniSDKInstance mUniSDKInstance;
    protected UniSDKInstance mWXSDKInstance;

    /** The host hands the module the instance of the page that uses it. */
    public void setSDKInstance(UniSDKInstance instance) {
        mUniSDKInstance = instance;
        mWXSDKInstance = instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
