package com.evvelin.jxkmy.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelin.jxkmy.JxkmyTestSupport.click;
import static com.evvelin.jxkmy.JxkmyTestSupport.freshApp;
import static com.evvelin.jxkmy.JxkmyTestSupport.login;
import static com.evvelin.jxkmy.JxkmyTestSupport.started;
import static com.evvelin.jxkmy.JxkmyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyExamRecordDao;
import com.evvelin.jxkmy.entity.JxkmyExamRecord;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import uni.dcloud.io.uniplugin_module.R;

/**
 * The mine tab and the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JxkmyMineTest {
    private Application app;
    private ActivityController<JxkmyMainActivity> controller;

    @Before
    public void setUp() {
        app = freshApp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private JxkmyMainActivity mineTab() {
        controller = Robolectric.buildActivity(JxkmyMainActivity.class).setup();
        click(controller.get(), R.id.jxkmy_tab_mine);
        return controller.get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mineTabShowsTheUserAndLogsOutThroughItsDialog() {
        login(10001, "驾考学员");
        JxkmyMainActivity main = mineTab();
        assertEquals("驾考学员", text(main, R.id.jxkmy_tv_nickname));

        click(main, R.id.jxkmy_btn_login);
        assertEquals("确定要退出登录吗？", message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(JxkmyUserManager.jxkmyIsLogin());
        assertEquals("点击登录", text(main, R.id.jxkmy_tv_nickname));
        click(main, R.id.jxkmy_btn_login);
        assertEquals(JxkmyLoginActivity.class.getName(), started(main));
    }

    @Test
    public void mineTabEntriesOpenTheListsTheChatAndTheStudyData() {
        login(601, "驾考学员");
        new JxkmyExamRecordDao(JxkmyDatabaseHelper.jxkmyGetInstance(app))
                .jxkmyInsert(new JxkmyExamRecord(601, 1, 95, 100, 95, "30分0秒", "2026-12-01 10:00:00"));
        new JxkmyExamRecordDao(JxkmyDatabaseHelper.jxkmyGetInstance(app))
                .jxkmyInsert(new JxkmyExamRecord(601, 1, 80, 100, 80, "40分0秒", "2026-12-02 10:00:00"));
        JxkmyMainActivity main = mineTab();

        click(main, R.id.jxkmy_ll_wrong_question);
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("jxkmy_extra_mode", 0));
        click(main, R.id.jxkmy_ll_favorite);
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("jxkmy_extra_mode", 0));
        click(main, R.id.jxkmy_ll_chat);
        assertEquals(JxkmyChatActivity.class.getName(), started(main));
        click(main, R.id.jxkmy_ll_study_data);
        assertEquals("考试次数：2\n最高分：95\n及格次数：1", message(latestDialog()));
    }

    /** Grants the permissions the avatar asks for and answers the request. */
    private static void grantAvatarPermissions(JxkmyMainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull("permissions are asked for", request);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(getMainLooper()).idle();
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndShown() throws Exception {
        login(10001, "驾考学员");
        JxkmyMainActivity main = mineTab();
        click(main, R.id.jxkmy_iv_avatar);
        grantAvatarPermissions(main);

        AlertDialog picker = latestDialog();
        assertTrue(picker.isShowing());
        picker.getListView().performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File chosen = new File(app.getCacheDir(), "chosen.png");
        writePicture(chosen, 800, 600);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        shadowOf(getMainLooper()).idle();

        assertEquals("头像已更新（模拟）", ShadowToast.getTextOfLatestToast());
        SimpleDraweeView avatar = main.findViewById(R.id.jxkmy_iv_avatar);
        assertNotNull(avatar.getController());
        File[] cropped = new File(app.getExternalCacheDir(), "Pictures").listFiles();
        Bitmap result = BitmapFactory.decodeFile(cropped[cropped.length - 1].getPath());
        assertEquals(500, result.getWidth());
        assertEquals(500, result.getHeight());
    }

    @Test
    public void avatarFromTheCameraGoesThroughTheFileProvider() throws Exception {
        login(10001, "驾考学员");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "camera";
                    activityInfo.name = "Camera";
                }});
        // Storage alone is not enough for the camera: the camera permission is asked for too.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JxkmyMainActivity main = mineTab();
        click(main, R.id.jxkmy_iv_avatar);
        grantAvatarPermissions(main);
        latestDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();

        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // The camera writes its photo where it was told to.
        File[] pictures = new File(app.getExternalCacheDir(), "Pictures").listFiles();
        writePicture(pictures[0], 300, 400);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        assertEquals("头像已更新（模拟）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarAsksToLogInFirst() {
        JxkmyMainActivity main = mineTab();

        click(main, R.id.jxkmy_iv_avatar);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheNicknameLetterAndLogsOut() {
        login(10001, "驾考学员");
        Activity profile = Robolectric.buildActivity(JxkmyMineActivity.class).setup().get();
        assertEquals("驾", text(profile, R.id.jxkmy_tv_avatar));
        assertEquals("驾考学员", text(profile, R.id.jxkmy_tv_nickname));

        click(profile, R.id.jxkmy_ll_favorite);
        assertEquals(5, shadowOf(profile).getNextStartedActivity().getIntExtra("jxkmy_extra_mode", 0));
        click(profile, R.id.jxkmy_ll_study_data);
        assertTrue(message(latestDialog()).startsWith("考试次数："));

        click(profile, R.id.jxkmy_btn_logout);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登", text(profile, R.id.jxkmy_tv_avatar));
        assertEquals("点击登录", text(profile, R.id.jxkmy_tv_nickname));
    }

    @Test
    public void profileEntriesAskForLoginForResult() {
        Activity profile = Robolectric.buildActivity(JxkmyMineActivity.class).setup().get();

        click(profile, R.id.jxkmy_ll_wrong_question);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(JxkmyLoginActivity.class.getName(), login.getComponent().getClassName());

        login(10001, "驾考学员");
        shadowOf(profile).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("驾考学员", text(profile, R.id.jxkmy_tv_nickname));
    }
}
