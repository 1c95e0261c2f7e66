/*
 * Three static helpers pass an image to a Fresco SimpleDraweeView: from a URL, from a local file
 * path, or from a URL with a placeholder resource as fallback. Each returns quietly for a null
 * view, handles null or empty input before parsing, and logs exceptions from parsing or setting
 * the URI without throwing them.
 */
package com.evvelin.jxkmy.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载工具类
 *
 * 提供基于Facebook Fresco的图片加载功能
 */
public class JxkmyImageLoader {

    /**
     * 加载图片
     *
     * @param imageView    图片视图
     * @param imageUrl     图片URL
     */
    public static void jxkmyLoadImage(SimpleDraweeView imageView, String imageUrl) {
        if (imageView == null) {
            return;
        }

        // Null or empty input clears the view with a null URI string, so a reused view does not
        // keep showing its previous image.
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageView.setImageURI((String) null);
            return;
        }

        try {
            Uri uri = Uri.parse(imageUrl);
            imageView.setImageURI(uri);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyImageLoader", "Load image error: " + e.getMessage());
        }
    }

    /**
     * 加载本地图片
     *
     * @param imageView 图片视图
     * @param filePath  本地图片路径
     */
    public static void jxkmyLoadLocalImage(SimpleDraweeView imageView, String filePath) {
        if (imageView == null) {
            return;
        }

        if (filePath == null || filePath.isEmpty()) {
            imageView.setImageURI((String) null);
            return;
        }

        try {
            Uri uri = Uri.parse("file://" + filePath);
            imageView.setImageURI(uri);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyImageLoader", "Load local image error: " + e.getMessage());
        }
    }

    /**
     * 加载图片（带占位图）
     *
     * @param imageView        图片视图
     * @param imageUrl         图片URL
     * @param placeholderResId 占位图资源ID
     */
    public static void jxkmyLoadImageWithPlaceholder(SimpleDraweeView imageView, String imageUrl, int placeholderResId) {
        if (imageView == null) {
            return;
        }

        if (imageUrl == null || imageUrl.isEmpty()) {
            // Unlike the other two methods, empty input shows the placeholder resource instead of
            // clearing the view.
            imageView.setActualImageResource(placeholderResId);
            return;
        }

        try {
            Uri uri = Uri.parse(imageUrl);
            imageView.setImageURI(uri);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyImageLoader", "Load image error: " + e.getMessage());
            // A failed parse or set also falls back to the placeholder, after logging.
            imageView.setActualImageResource(placeholderResId);
        }
    }

    /**
     * 私有构造函数（防止实例化）
     */
    private JxkmyImageLoader() {
        // The throw stops instances even when the constructor is reached by reflection.
        throw new UnsupportedOperationException("工具类不允许实例化");
    }
}
