/*
 * uni-app module that JS calls to open the native pay pages and to feed them products and pay
 * results. Each show* method stores the JS callback in the static jsCallback, which every page
 * reaches through BaseActivity.jsCallback. It then starts the page with the options serialized
 * into the "options" extra. sendProducts caches products in SharedPreferences and pushes them into
 * the current BaseActivity, and payResult passes outcomes to it the same way. It also reads the
 * manifest's app_channel meta-data and requests camera and storage permissions.
 */
package io.dcloud.extra.jiakao.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.util.AppManager;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.util.PermissionUtils;

public class NativeModule extends UniModule {
    /**
     * Static so pages reach it without a module reference. Each show*, showBindDialog or non-null
     * payResult call overwrites it, so only the latest JS caller receives page events.
     */
    public static UniJSCallback jsCallback;
    /**
     * Sent with startActivityForResult in gotoNativePage and matched again in onActivityResult.
     */
    public static int REQUEST_CODE = 1000;

    @UniJSMethod(uiThread = true)
    public void showGuide(JSONObject options, UniJSCallback jsCallback) {
        // Assigning through this still writes the static field shared by all instances.
        this.jsCallback = jsCallback;
        gotoNativePage(GuideActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void showVip(JSONObject options, UniJSCallback jsCallback) {
        this.jsCallback = jsCallback;
        gotoNativePage(VipActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void showWrongAnswer(JSONObject options, UniJSCallback jsCallback) {
        this.jsCallback = jsCallback;
        gotoNativePage(WrongAnswerActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void showErrorTechnique(JSONObject options, UniJSCallback jsCallback) {
        this.jsCallback = jsCallback;
        gotoNativePage(ErrorTechniqueActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void showUnLockSkill(JSONObject options, UniJSCallback jsCallback) {
        this.jsCallback = jsCallback;
        gotoNativePage(UnLockSkillActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void sendProducts(JSONObject options) {
        if (options != null) {//保存到本地
            SharedPreferences sp = mUniSDKInstance.getContext().getSharedPreferences("products", Activity.MODE_PRIVATE);
            sp.edit().putString("products", options.toString()).commit();
            Activity activity = AppManager.currentActivity();
            JSONArray jsonArray = options.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0 && activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).setData(options);
            }
        }
    }

    /**
     * A null callback keeps the earlier one. The result is dropped when the current activity is
     * not a BaseActivity.
     */
    @UniJSMethod(uiThread = true)
    public void payResult(JSONObject options, UniJSCallback jsCallback) {
        if (jsCallback != null) {
            this.jsCallback = jsCallback;
        }
        if (AppManager.currentActivity() != null && AppManager.currentActivity() instanceof BaseActivity) {
            ((BaseActivity) AppManager.currentActivity()).payResult(options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry a "respond" extra are only logged. All others go to the default
        // handling.
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")) {
            Log.e("NativeModule", "原生页面返回----" + data.getStringExtra("respond"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage(Class<?> cls, JSONObject options) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), cls);
            if (options != null) {
                intent.putExtra("options", options.toString());
            }
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getAppChannel(UniJSCallback jsCallback) {
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_channel", getMeta());
            jsCallback.invoke(jsonObject);
        }
    }

    @UniJSMethod(uiThread = true)
    public void showBindDialog(UniJSCallback jsCallback) {
        // Stores the callback before starting WxLoginActivity, so later page events go to this
        // caller.
        if (mUniSDKInstance != null) {
            this.jsCallback = jsCallback;
            WxLoginActivity.startActivity(mUniSDKInstance.getContext());
        }
    }


    /**
     * Any exception, including a null metaData bundle when the manifest has no meta-data, yields
     * "".
     */
    private String getMeta() {
        String app_channel = "";
        try {
            ApplicationInfo appInfo = mUniSDKInstance.getContext().getPackageManager()
                    .getApplicationInfo(mUniSDKInstance.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            app_channel = appInfo.metaData.getString("app_channel", "");
        } catch (Exception e) {
        }
        return app_channel;
    }

    @UniJSMethod(uiThread = true)
    public void authCamera() {
        // Shows the explanatory dialog before the request. Request code 2 marks camera and 3 marks
        // storage, but neither code is checked when the result arrives.
        PermissionUtils.showSingleAlertDialogCamera(mWXSDKInstance.getContext());
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.CAMERA}, 2);
    }

    @UniJSMethod(uiThread = true)
    public void authStorage() {
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanatory dialog on every permission result, whatever the request code.
        PermissionUtils.closeSingleAlertDialog();
    }
}
