package com.norvinix.collegeex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import com.norvinix.collegeex.db.MyData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the diary editor: screenshots for sharing, scaling and saving inserted
 * images with their list thumbnails.
 */
public class BitMapUtil {
    /** Width of the "<image>.icon" thumbnail shown in list rows. */
    private static final int ICON_WIDTH = 120;
    private static final int JPEG_QUALITY = 90;

    /**
     * Draws the whole scroll content, not only the visible part, on a white background.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as JPEG to path, creating the parent folder.
     */
    public static void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        writeJpeg(bitmap, path);
    }

    /**
     * Scales bitmap down to width, keeping the aspect ratio; returns it unchanged when width <= 0
     * or it is already that narrow.
     */
    public static Bitmap resize(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales src to the editor width (MyData.picZoomWidth), saves it as JPEG to filePath and a
     * thumbnail to filePath + ".icon". Returns the bitmap to insert, or null when saving failed.
     */
    public static Bitmap processBitMap(Bitmap src, String filePath) throws FileNotFoundException {
        if (src == null || filePath == null) {
            return null;
        }
        Bitmap bitmap = resize(src, MyData.get().picZoomWidth());
        if (!writeJpeg(bitmap, filePath)) {
            return null;
        }
        writeJpeg(resize(bitmap, ICON_WIDTH), filePath + ".icon");
        return bitmap;
    }

    /**
     * Writes bitmap as JPEG to path, creating the parent folder; false when it could not be
     * written.
     */
    private static boolean writeJpeg(Bitmap bitmap, String path) throws FileNotFoundException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(path);
        try {
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
