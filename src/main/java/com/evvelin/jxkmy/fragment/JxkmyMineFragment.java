/*
 * Runs the profile tab: it shows the login state and nickname, opens the study-data,
 * wrong-question, favorite and chat entries, and lets a logged-in user change the avatar. Changing
 * the avatar goes through a login check, a permission check, a chooser dialog, then the gallery or
 * camera, and each result comes back through onActivityResult to a UCrop square crop whose output
 * is shown and passed to jxkmyUploadAvatar. The two Uri fields carry state across those activity
 * launches: each is set before its activity starts and read when the matching request code
 * returns. The order is fixed because the crop step needs a source Uri from the step before it.
 */
package com.evvelin.jxkmy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvelin.jxkmy.activity.JxkmyLoginActivity;
import com.evvelin.jxkmy.activity.JxkmyQuestionListActivity;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyExamRecordDao;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyChatLauncher;
import com.evvelin.jxkmy.utils.JxkmyImageLoader;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 我的页Fragment
 *
 * @description 展示用户头像、昵称、功能入口，支持图片选择裁剪
 */
public class JxkmyMineFragment extends Fragment {

    /**
     * Request codes tell the callbacks which launch they answer: onActivityResult switches on
     * pick, camera and crop, and onRequestPermissionsResult checks the permission code, so all
     * four values must stay distinct.
     */
    private static final int REQUEST_CODE_PICK = 1001;
    private static final int REQUEST_CODE_CAMERA = 1002;
    private static final int REQUEST_CODE_PERMISSION = 1003;
    private static final int REQUEST_CODE_CROP = 1004;

    private TextView jxkmyTvNickname;
    private SimpleDraweeView jxkmyIvAvatar;
    /**
     * Set in jxkmyOpenCamera before the camera starts; the camera writes into this content Uri
     * instead of returning the image in the result Intent.
     */
    private Uri jxkmyCameraUri;
    /**
     * File Uri of the crop output, set in jxkmyCropImage and read when REQUEST_CODE_CROP returns.
     */
    private Uri jxkmyCropUri;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.jxkmy_fragment_mine, container, false);
        jxkmyInitView(view);
        JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "onCreateView");
        return view;
    }

    /**
     * The nickname and avatar views are kept in fields because jxkmyRefreshUserInfo and
     * onActivityResult update them after the view is built.
     */
    private void jxkmyInitView(View view) {
        jxkmyTvNickname = view.findViewById(R.id.jxkmy_tv_nickname);
        jxkmyIvAvatar = view.findViewById(R.id.jxkmy_iv_avatar);

        jxkmyIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnAvatarClick();
            }
        });

        view.findViewById(R.id.jxkmy_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnLoginClick();
            }
        });

        view.findViewById(R.id.jxkmy_ll_study_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnStudyDataClick();
            }
        });

        view.findViewById(R.id.jxkmy_ll_wrong_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnWrongQuestionClick();
            }
        });

        view.findViewById(R.id.jxkmy_ll_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnFavoriteClick();
            }
        });

        view.findViewById(R.id.jxkmy_ll_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnChatClick();
            }
        });

        view.findViewById(R.id.jxkmy_ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnSettingClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a login or logout made while another activity, such
        // as JxkmyLoginActivity, was in front.
        jxkmyRefreshUserInfo();
        JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "onResume");
    }

    /**
     * When logged in, a null or empty nickname falls back to a default label, and the avatar is
     * loaded only for a non-empty value; otherwise the image already shown stays. When logged out,
     * only the label changes and the avatar view is left as it is.
     */
    private void jxkmyRefreshUserInfo() {
        if (JxkmyUserManager.jxkmyIsLogin()) {
            String nickname = JxkmyUserManager.jxkmyGetNickname();
            jxkmyTvNickname.setText((nickname != null && !nickname.isEmpty()) ? nickname : "驾考学员");

            String avatar = JxkmyUserManager.jxkmyGetAvatar();
            if (avatar != null && !avatar.isEmpty()) {
                JxkmyImageLoader.jxkmyLoadImage(jxkmyIvAvatar, avatar);
            }
        } else {
            jxkmyTvNickname.setText("点击登录");
        }
    }

    private void jxkmyOnAvatarClick() {
        if (!JxkmyUserManager.jxkmyIsLogin()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // A false result means a permission request has just been sent, so nothing opens here.
        if (jxkmyCheckPermission()) {
            jxkmyOpenPictureSelector();
        }
    }

    private boolean jxkmyCheckPermission() {
        // Write-storage and camera are checked, and all three permissions are requested together.
        // On false the caller stops, and the picker opens later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own request, so that the answer comes back to this fragment.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    REQUEST_CODE_PERMISSION);
            return false;
        }
        return true;
    }

    private void jxkmyOpenPictureSelector() {
        // Item order matters: index 0 opens the gallery and any other index opens the camera.
        final String[] items = {"相册", "拍照"};
        new AlertDialog.Builder(getActivity())
                .setTitle("选择头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            jxkmyOpenGallery();
                        } else {
                            jxkmyOpenCamera();
                        }
                    }
                })
                .show();
    }

    private void jxkmyOpenGallery() {
        // The picked image comes back as data.getData(); if no app handles ACTION_PICK, a toast is
        // shown instead of letting the exception escape.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "未找到相册应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void jxkmyOpenCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves or the file can't be created, the method returns without any
        // message.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = jxkmyCreateImageFile();
            if (photoFile != null) {
                // FileProvider.getUriForFile needs a provider registered under the authority
                // "<package>.fileprovider", and a content Uri is needed to hand a file of this app
                // to another app.
                jxkmyCameraUri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, jxkmyCameraUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Builds the name from "JPEG_", a timestamp to the second and "_"; createTempFile adds its own
     * unique part, so the camera file and the later crop file differ even within one second. Files
     * go to a "Pictures" folder in the external cache, and any failure returns null, which both
     * callers check.
     */
    private File jxkmyCreateImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(getActivity().getExternalCacheDir(), "Pictures");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        try {
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyMineFragment", "Create image file error: " + e.getMessage());
            return null;
        }
    }

    private void jxkmyCropImage(Uri sourceUri) {
        File cropFile = jxkmyCreateImageFile();
        if (cropFile == null) {
            Toast.makeText(getActivity(), "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // A plain file Uri is enough here because UCrop writes the output itself, and getPath()
        // later turns it back into a local path.
        jxkmyCropUri = Uri.fromFile(cropFile);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(90);
        options.setCircleDimmedLayer(true);
        options.setShowCropGrid(true);
        options.setToolbarColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_dark));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_dark));
        options.setToolbarTitle("裁剪头像");

        // The crop is forced to 1:1 and at most 500x500. Starting it with this fragment routes the
        // result to this fragment's onActivityResult under REQUEST_CODE_CROP.
        UCrop.of(sourceUri, jxkmyCropUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(getActivity(), JxkmyMineFragment.this, REQUEST_CODE_CROP);
    }

    private void jxkmyOnLoginClick() {
        // One button toggles between the two actions: logged in, it asks to log out; logged out,
        // it opens the login screen.
        if (JxkmyUserManager.jxkmyIsLogin()) {
            jxkmyShowLogoutDialog();
        } else {
            Intent intent = new Intent(getActivity(), JxkmyLoginActivity.class);
            startActivity(intent);
        }
    }

    private void jxkmyShowLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("退出登录")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JxkmyUserManager.jxkmyLogout();
                        // Refreshing right after logout switches the label at once, without
                        // waiting for onResume.
                        jxkmyRefreshUserInfo();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void jxkmyOnStudyDataClick() {
        jxkmyShowStudyData(getActivity());
    }

    private void jxkmyOnWrongQuestionClick() {
        // The wrong-question and favorite entries open the same list activity and differ only in
        // the mode extra.
        startActivity(new Intent(getActivity(), JxkmyQuestionListActivity.class).putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_WRONG));
    }

    private void jxkmyOnFavoriteClick() {
        startActivity(new Intent(getActivity(), JxkmyQuestionListActivity.class).putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_FAVORITE));
    }

    /**
     * Shows the logged-in user's subject-one exam figures. The profile screen shows the same.
     */
    public static void jxkmyShowStudyData(Context context) {
        // Being static, it can be called with any Context. The three DAO queries run synchronously
        // for the current user id and subject one, before the dialog is built.
        JxkmyExamRecordDao dao = new JxkmyExamRecordDao(JxkmyDatabaseHelper.jxkmyGetInstance(context));
        int userId = JxkmyUserManager.jxkmyGetUserId();
        new AlertDialog.Builder(context)
                .setTitle("学习数据")
                .setMessage("考试次数：" + dao.jxkmyGetCount(userId, JxkmyConstant.JXKMY_SUBJECT_1)
                        + "\n最高分：" + dao.jxkmyGetMaxScore(userId, JxkmyConstant.JXKMY_SUBJECT_1)
                        + "\n及格次数：" + dao.jxkmyGetPassCount(userId, JxkmyConstant.JXKMY_SUBJECT_1))
                .setPositiveButton("确定", null)
                .show();
    }

    private void jxkmyOnChatClick() {
        JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "点击在线客服");
        JxkmyChatLauncher.jxkmyStartChat(getActivity());
    }

    /**
     * Static entry so code outside this fragment can open the chat with its own Context.
     */
    public static void jxkmyStartChat(Context context) {
        JxkmyChatLauncher.jxkmyStartChat(context);
    }

    private void jxkmyOnSettingClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure for any request ends here, so the stored Uris keep their old values.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri sourceUri = null;

        switch (requestCode) {
            case REQUEST_CODE_PICK:
                if (data != null && data.getData() != null) {
                    sourceUri = data.getData();
                    JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "Selected image: " + sourceUri);
                    jxkmyCropImage(sourceUri);
                }
                break;

            case REQUEST_CODE_CAMERA:
                // With EXTRA_OUTPUT set, the camera's result Intent may carry no data, so the
                // stored Uri is cropped instead.
                if (jxkmyCameraUri != null) {
                    JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "Camera image: " + jxkmyCameraUri);
                    jxkmyCropImage(jxkmyCameraUri);
                }
                break;

            case REQUEST_CODE_CROP:
                if (jxkmyCropUri != null) {
                    JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "Cropped image: " + jxkmyCropUri);
                    // The cropped file is shown from its local path before the same path is passed
                    // on for upload.
                    JxkmyImageLoader.jxkmyLoadLocalImage(jxkmyIvAvatar, jxkmyCropUri.getPath());
                    jxkmyUploadAvatar(jxkmyCropUri.getPath());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean hasPermission = true;
            // Every requested permission must be granted to open the selector; one denial stops
            // the loop. An empty grantResults array leaves hasPermission true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission) {
                jxkmyOpenPictureSelector();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle("需要权限")
                        .setMessage("需要存储和相机权限来选择头像，请前往设置开启")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On denial, the user can open this app's system details page,
                                // built from a package: Uri with the app's own package name.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    private void jxkmyUploadAvatar(String filePath) {
        JxkmyLogUtil.jxkmyD("JxkmyMineFragment", "Upload avatar: " + filePath);
        Toast.makeText(getActivity(), "头像已更新（模拟）", Toast.LENGTH_SHORT).show();
    }
}
