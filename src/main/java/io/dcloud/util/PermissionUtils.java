package io.dcloud.util;

import android.app.AlertDialog;
import android.content.Context;

public class PermissionUtils {
    private static AlertDialog singleAlertDialog;

    /**
     * Tells the user why the camera is asked for while the system request is on screen.
     */
    public static void showSingleAlertDialogCamera(Context context) {
        closeSingleAlertDialog();
        singleAlertDialog = new AlertDialog.Builder(context)
                .setTitle("相机权限使用说明")
                .setMessage("用于拍照上传头像、扫码等功能")
                .setCancelable(false)
                .create();
        singleAlertDialog.show();
    }

    public static void closeSingleAlertDialog() {
        if (singleAlertDialog != null) {
            if (singleAlertDialog.isShowing()) {
                singleAlertDialog.dismiss();
            }
            singleAlertDialog = null;
        }
    }
}
