/*
 * Reads an image path from the intent, decodes a downsampled copy, cuts out the centred square,
 * scales it to AVATAR_SIZE and shows it. The cropped bitmap is kept in a field so the confirm
 * button can write it as a JPEG in the cache directory and return that path. If the path is empty
 * or decoding fails, the field stays null, a message is shown and the confirm button does nothing.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像：传入图片路径（extra "PATH"），显示从图片中间截取的正方形，
 * 点击确定后保存为新文件，以 RESULT_OK 返回其路径（extra "PATH"）
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /** 裁剪后头像的边长（像素） */
    private static final int AVATAR_SIZE = 300;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initTitle("裁剪头像");
        String path = getIntent().getStringExtra("PATH");
        cropped = TextUtils.isEmpty(path) ? null : cropCenterSquare(path);
        if (cropped == null) {
            showMsg("图片读取失败");
        } else {
            ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        }
        findViewById(R.id.crop_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok && cropped != null) {
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is the fallback.
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File out = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(out);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("zsdqAPP", "保存裁剪图片失败", e);
                showMsg("图片保存失败");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("PATH", out.getAbsolutePath()));
            finish();
        }
    }

    /**
     * 按需缩小读入图片，截取中间的正方形，并缩放为 AVATAR_SIZE 见方
     */
    private Bitmap cropCenterSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the dimensions; a file that cannot be decoded leaves them
        // non-positive, and the method then returns null.
        int shortSide = Math.min(options.outWidth, options.outHeight);
        if (shortSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the short side divided by the next power of two is still
        // at least AVATAR_SIZE. For a 1300-pixel short side, 650 and 325 pass and 162 fails, so
        // inSampleSize ends at 4.
        while (shortSide / (options.inSampleSize * 2) >= AVATAR_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
    }
}
