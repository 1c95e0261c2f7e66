package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small replacement for uCrop (the served 2.2.0 takes only support-library fragments), with just
 * the members JxkmyMineFragment calls. It has no crop screen: start() cuts the centre of the
 * picture to the aspect ratio, scales it down to the maximum size, writes it to the destination
 * as JPEG at the given quality and answers the fragment with RESULT_OK (RESULT_CANCELED when the
 * picture cannot be read or written).
 */
public class UCrop {
    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /**
     * Unlike uCrop, which starts its crop Activity from the fragment and answers later, this stub
     * does the work on the calling thread and calls onActivityResult before it returns.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        int result = Activity.RESULT_CANCELED;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture != null) {
                Bitmap cropped = crop(picture);
                try (OutputStream out = context.getContentResolver().openOutputStream(destination)) {
                    if (cropped.compress(Bitmap.CompressFormat.JPEG, options.quality, out)) {
                        result = Activity.RESULT_OK;
                    }
                }
            }
        } catch (Exception e) {
            result = Activity.RESULT_CANCELED;
        }
        // uCrop returns the output Uri in an extra that UCrop.getOutput reads, but this stub puts
        // it in the Intent's data instead.
        fragment.onActivityResult(requestCode, result, new Intent().setData(destination));
    }

    private Bitmap crop(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = Math.round(height * aspectX / aspectY);
            } else {
                height = Math.round(width * aspectY / aspectX);
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        }
        Bitmap centre = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(centre, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    public static class Options {
        private int quality = 90;

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        /** The look of the crop screen: this replacement has none. */
        public void setCircleDimmedLayer(boolean circle) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarTitle(String title) {
        }
    }
}
