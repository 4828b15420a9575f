package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.lannolio.hajiriapplication.Constant.ConstantCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Helpers for picked or captured photos: size check, EXIF rotation, down-scaling, and saving the
 * cropped result under ConstantCodes.INTERNAL_FILE_PATH, where the upload and preview code reads
 * it back by file name.
 */
public class ImageUtils {

    /* Files up to this size are used as they are; larger ones get scaled down. */
    private static final long MAX_FILE_SIZE_BYTES = 1024L * 1024L;

    /**
     * Decodes a picked image at half size in RGB_565, as the camera paths do, so a large photo
     * does not run out of memory. Null when the data can't be decoded.
     */
    public static Bitmap decodeHalfSize(Context context, Uri uri) throws IOException {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }

    /**
     * True when the file at path is small enough to use without scaling (at most 1 MB, or absent).
     */
    public static boolean calculateFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        return new File(path).length() <= MAX_FILE_SIZE_BYTES;
    }

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of the image
     * at path asks for; 0 when it has none, asks for a mirror image, or cannot be read.
     */
    public static int bitmapExifOrientation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Scales bitmap down, keeping its aspect ratio, so that its longer side is maxSize pixels.
     * A bitmap that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = (float) width / (float) height;
        int newWidth;
        int newHeight;
        if (width >= height) {
            newWidth = maxSize;
            newHeight = Math.max(1, Math.round(maxSize / ratio));
        } else {
            newHeight = maxSize;
            newWidth = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes bitmap to ConstantCodes.INTERNAL_FILE_PATH/fileName, as PNG for ".png", JPEG for
     * ".jpg"/".jpeg" and WEBP for ".webp" (the extension names the format; fileName is used as
     * given). Returns true when the file was written.
     */
    public static boolean saveToInternalSorage(Bitmap bitmap, String fileName, String extension) {
        if (bitmap == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(ConstantCodes.INTERNAL_FILE_PATH)) {
            return false;
        }
        File dir = new File(ConstantCodes.INTERNAL_FILE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        Bitmap.CompressFormat format;
        int quality;
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ENGLISH);
        if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
            quality = 90;
        } else if (ext.endsWith("webp")) {
            format = Bitmap.CompressFormat.WEBP;
            quality = 90;
        } else {
            format = Bitmap.CompressFormat.PNG;
            quality = 100;
        }

        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
