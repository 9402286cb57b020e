/*
 * Static image helpers. Some build camera, gallery and crop intents, whose results the caller's
 * activity receives in onActivityResult under the given request code. Others load a Bitmap from a
 * file or content Uri, save it as JPEG, read a photo's EXIF rotation and rotate a Bitmap to match.
 * Errors in loading, saving or reading EXIF are caught and reported as null, false or 0.
 */
package com.dalsanex.arocklite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具类：拍照、相册、裁剪的 Intent，以及图片的读取、保存、旋转
 */
public class LYImageUtil {

    public static Uri generateUriFromFile(String path) {
        // Gives a Uri with the file scheme, which uri2Bitmap reads straight from its path.
        return Uri.fromFile(new File(path));
    }

    /**
     * 打开相机，照片保存到 imageUri
     */
    public static void startCamera(Activity activity, int requestCode, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the photo goes to this Uri and the result intent may carry no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选一张图片，结果的 getData() 为图片 Uri
     */
    public static void startGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪：裁剪 uri 的图片，结果保存到 outUri
     */
    public static void startCrop(Activity activity, int requestCode, Uri uri, Uri outUri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The 1:1 aspect keeps the crop square, and outputX and outputY set the saved size in
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false asks for the result in outUri rather than as a Bitmap inside the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取 Uri 对应的图片，失败返回 null
     */
    public static Bitmap uri2Bitmap(Uri uri, Context context) {
        try {
            // File Uris are decoded by path; others, such as content Uris, are opened through the
            // resolver.
            if ("file".equals(uri.getScheme())) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            // A null stream still ends in null, because the close in finally throws and is caught.
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 JPEG 保存图片，成功返回 true
     */
    public static boolean saveImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality is 90 of 100, and the method returns compress's own success flag after
                // the stream is closed.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取照片 EXIF 中的旋转角度（0/90/180/270），读不到时为 0
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Normal, undefined, mirrored and transposed orientations all map to 0.
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按角度旋转图片，返回新图
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A filtered rotation: 90 degrees turns a 400x300 bitmap into 300x400. The source bitmap
        // is not recycled here.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
