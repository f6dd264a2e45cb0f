/*
 * Bitmap helpers: set a view's background, scale to a size, save as PNG under a directory, delete
 * a file, and re-encode as JPEG until the result is under about 100 KB.
 */
package com.miviro.borrowmoney.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtil {

    public static void setBackgroundInDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 保存到 path/photoName.png
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories. Its result is not checked, so if it
            // fails, the failure shows up as the IOException below.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, photoName + ".png"))) {
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 path/fileName
     */
    public static void deletePhotoAtPathAndName(String path, String fileName) {
        File file = new File(path, fileName);
        // isFile is false for a missing path or a directory, so neither one is deleted.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 压缩到 100KB 以内
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 from 100 while the encoding exceeds 100 KB, and the loop stops at
        // 10. Because of integer division, anything under 101 × 1024 bytes passes.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Decodes the final bytes, so the returned bitmap has the same width and height but
        // carries the JPEG loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
