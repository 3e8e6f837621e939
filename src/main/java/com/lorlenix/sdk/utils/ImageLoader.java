/*
 * Loads images from a URL or file path on a two-thread pool and sets them on views through
 * MainHandler. It also saves bitmaps as PNG, either through MediaStore or straight into the public
 * Pictures directory. load() is the shared path for foreground images and backgrounds.
 * loadBitmap() does the blocking read and returns null on any failure, in which case the view is
 * left unchanged.
 */
package com.lorlenix.sdk.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorlenix.sdk.ui.loading.MainHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载（子线程下载，主线程设置）与保存
 */
public class ImageLoader {
    /**
     * At most two downloads run at once, and further requests wait in the pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static void loadImage(String url, ImageView view) {
        load(url, view, false);
    }

    public static void loadBackground(String url, View view) {
        load(url, view, true);
    }

    private static void load(final String url, final View view, final boolean background) {
        // A null view or empty url does nothing and triggers no callback.
        if (TextUtils.isEmpty(url) || view == null) return;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                // A failed load leaves the view as it was; no placeholder is set.
                if (bitmap == null) return;
                MainHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // background is true only from loadBackground, and loadImage always passes
                        // an ImageView, so the cast in the else branch holds for calls through
                        // these two methods.
                        if (background) view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        else ((ImageView) view).setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * 网址或本地路径；在子线程调用
     */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) return null;
        try {
            if (!path.startsWith("http")) return BitmapFactory.decodeFile(path);
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // try-with-resources closes the stream, and finally disconnects. An HTTP error status
            // makes getInputStream throw, which ends in the catch and returns null.
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtils.error("loadBitmap error:" + e);
            return null;
        }
    }

    private static String fileName() {
        // Names differ only by the current time in milliseconds.
        return "wy_" + System.currentTimeMillis() + ".png";
    }

    public static boolean saveToMediaStore(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a MediaStore column from Android 10 (API 29) on, and it puts the image
        // under Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            Uri uri = AppHelper.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            // The row is inserted first, and the bytes are then written through its URI. A null
            // stream or a failed compress returns false. PNG is lossless, so the quality value 100
            // has no effect.
            try (OutputStream out = AppHelper.getAppContext().getContentResolver().openOutputStream(uri)) {
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            LogUtils.error("saveToMediaStore error:" + e);
            return false;
        }
    }

    public static boolean saveToExternalStorage(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is not checked. If the folder is missing, opening the stream throws
        // and the method returns false.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName()))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.error("saveToExternalStorage error:" + e);
            return false;
        }
    }
}
