/*
 * Base for pages that obtain an image from the camera or from the gallery and hand a local file
 * path to imageResult, or null when a gallery image cannot be copied. The camera route writes
 * straight to a file chosen before launch and kept in cameraFile. The gallery route copies the
 * returned URI into a new cache file. Results other than RESULT_OK, and gallery results without
 * data, produce no callback.
 */
package com.pelberio.zsdq.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelberio.zsdq.utils.FileUtils;

import java.io.File;

/**
 * 需要取图片（拍照或从相册选择）的页面的父类。取到的图片以本地文件路径交给 imageResult
 */
public abstract class UploadImageBaseActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 31;
    private static final int REQUEST_PICTURE = 32;

    /** 拍照时照片保存的文件 */
    private File cameraFile;

    /**
     * 打开相机拍照，照片存到缓存目录
     */
    protected void launchCamera() {
        cameraFile = newImageFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开相册选择一张图片
     */
    protected void launchPictureChoose() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    /**
     * 取到图片后回调，path 为图片的本地文件路径
     */
    protected abstract void imageResult(String path);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends here without calling imageResult.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            imageResult(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_PICTURE && data != null && data.getData() != null) {
            // Subclasses must accept null here, which copyToFile returns when the image cannot be
            // read.
            imageResult(copyToFile(data.getData()));
        }
    }

    /**
     * 把相册返回的图片（content 或 file 地址）复制成缓存目录下的文件，失败时返回 null
     */
    private String copyToFile(Uri uri) {
        File file = newImageFile("album_");
        try {
            FileUtils.copyFile(getContentResolver().openInputStream(uri), file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("zsdqAPP", "读取相册图片失败", e);
            return null;
        }
    }

    private File newImageFile(String prefix) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // Millisecond timestamps keep file names distinct between calls, and the prefix tells
        // camera files from gallery files.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
