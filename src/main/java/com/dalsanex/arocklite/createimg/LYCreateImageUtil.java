/*
 * Runs the photo flows for an Activity: a camera shot or a gallery pick, each optionally cropped,
 * and a multi-select album pick; every result is handed back as a file path through a listener.
 * Each entry method stores the Activity and save folder in static fields, then launches an
 * external screen with its own request code. The host Activity must forward its onActivityResult
 * calls here, where the request code picks the next step, such as starting a crop or showing a
 * preview. All flows share static state (imagePath, imageUri, currentDate), so only one flow
 * should run at a time, and the listener a flow reports to must be registered before its result
 * arrives.
 */
package com.dalsanex.arocklite.createimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalsanex.arocklite.localalbum.common.LocalImageHelper;
import com.dalsanex.arocklite.localalbum.ui.LYLocalAlbum;
import com.dalsanex.arocklite.utils.LYImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * @类说明：  创建图片类
 */
public class LYCreateImageUtil {
	public static final String TAG = "CreateImage";
	/**
	 * Activity that launches the camera, gallery and crop screens and receives their results; it
	 * is replaced on every entry call.
	 */
	private static Activity context;
	private static Uri cropImageUri, imageUri;
	/**
	 * saveImagePath is the folder prefix that file names are appended to directly; uploadImgePath
	 * remembers the last reported crop so the next crop can delete it; currentDate names the
	 * uncropped camera file.
	 */
	private static String saveImagePath, uploadImgePath, imagePath, currentDate;
	private static LYOnCreateImageListener onCreateImageListener;
	private static LYOnCreateCutImageListener onCreateCutImageListener;
	private static LYOnCreateMultiselectImageListener onCreateMultiselectImageListener;

	/**
	 * Request codes that onActivityResult dispatches on; they must differ from each other and from
	 * the album request code 2.
	 */
	private static int 	CASE_CAMERA = 6, 
						CASE_PICS = 7, 
						CASE_CROP = 8, 
						CASE_CROP_PHOTO = 88,
						CASE_CAMERA_PHOTO = 66,
						CHOOSE_CASE_CROP_PHOTO = 89,
						CASE_CAMERA_PHOTO_NOCUT = 56;

	/**
	 * Builds saveImagePath from the external storage root when it is mounted, otherwise from the
	 * download cache directory, and creates the folder if missing.
	 */
	public static void setSaveIMageFolder(String t_path) {
		String sdcardState = Environment.getExternalStorageState();
		String sdcardPathDir = "";
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			sdcardPathDir = Environment.getExternalStorageDirectory() + "";
		} else {
			sdcardPathDir = Environment.getDownloadCacheDirectory() + "";
		}
		// A path that already contains the root is kept as is; otherwise the root is prefixed, so
		// "/app/img/" becomes "<root>/app/img/". Pass a trailing separator, because file names are
		// appended with no separator.
		if (!t_path.contains(sdcardPathDir)) {
			saveImagePath = sdcardPathDir + t_path;
		} else {
			saveImagePath = t_path;
		}
		File mOutImage = new File(saveImagePath);
		if (!mOutImage.exists()) {
			boolean t_result = mOutImage.mkdirs();
			Log.e(TAG, "创建文件夹" + t_result);
		}
	}

	public static void setActivity(Activity activity) {
		context = activity;
	}

	public static void deleteFiles(String path) {
		// The path is taken relative to the external storage root, whatever the mount state.
		String imgPath = Environment.getExternalStorageDirectory() + path; // 公共文件路径
		File file = new File(imgPath);
		if (file.exists()) {
			deleteFile(file);
		}
	}

	/**
	 * Deletes files recursively; directories are emptied but left in place.
	 */
	public static void deleteFile(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File files[] = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

	public static void doPhotoCut(Activity activity, String savePath) {
		setActivity(activity);
		setSaveIMageFolder(savePath);
		// The timestamp names the camera file and is kept so the crop step can delete this
		// uncropped original afterward.
		currentDate = System.currentTimeMillis() + "";
		imagePath = saveImagePath + currentDate + ".jpg";
		Log.e(TAG, "拍照路径" + imagePath);
		// The camera writes its full-size image to this URI; the CASE_CAMERA result then crops
		// from it.
		imageUri = LYImageUtil.generateUriFromFile(imagePath);
		LYImageUtil.startCamera(context, CASE_CAMERA, imageUri);
	}

	public static void getPicCut(Activity activity, String savePath) {
		setActivity(activity);
		setSaveIMageFolder(savePath);
		currentDate = null; // 相册选图没有拍照原图，裁剪后不删除之前流程的照片
		LYImageUtil.startGallery(context, CASE_PICS);
	}

	// ----------------------------------------------------------------------------
	// 调用相机，并自定义保存和界面
	public static void doPhotoChooseCut(Activity activity, String savePath) {
		setActivity(activity);
		setSaveIMageFolder(savePath);
		currentDate = System.currentTimeMillis() + "";
		imagePath = saveImagePath + currentDate + ".jpg";
		Log.e(TAG, "拍照路径" + imagePath);
		imageUri = LYImageUtil.generateUriFromFile(imagePath);
		LYImageUtil.startCamera(context, CASE_CAMERA_PHOTO, imageUri);
	}

	//点开相机之后直接退出
	public static void doPhoto(Activity activity, String savePath) {
		setActivity(activity);
		setSaveIMageFolder(savePath);
		currentDate = System.currentTimeMillis() + "";
		imagePath = saveImagePath + currentDate + ".jpg";
		Log.e(TAG, "拍照路径" + imagePath);
		imageUri = LYImageUtil.generateUriFromFile(imagePath);
		LYImageUtil.startCamera(context, CASE_CAMERA_PHOTO_NOCUT, imageUri);
	}

	// -----------------------------------------------------------------------------

	public static void getPicMultiselect(Activity activity, String savePath) {
		setActivity(activity);
		setSaveIMageFolder(savePath);
		Log.i(TAG, "TO相册列表");
		Intent intent = new Intent();
		intent.setClass(context, LYLocalAlbum.class);
		// The literal 2 is the album request code checked at the start of onActivityResult.
		context.startActivityForResult(intent, 2);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album result is judged by the LocalImageHelper flag rather than resultCode, so this
		// branch runs before the RESULT_OK check.
		if (requestCode == 2) {
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				// 获取选中图片的路径
				List<LocalImageHelper.LocalFile> t_imageFileList = LocalImageHelper.getInstance().getCheckedItems();
				List<String> t_upImageList = new ArrayList<>();
				for (int i = 0; i < t_imageFileList.size(); i++) {
					// Each chosen image is decoded and saved again into the save folder under a
					// timestamp name; only images that save successfully are added to the list.
					Bitmap bitmap = LYImageUtil.uri2Bitmap(t_imageFileList.get(i).getOriginalUri(), context);
					String t_imagePath = saveImagePath + System.currentTimeMillis() + ".jpg";
					if (LYImageUtil.saveImage(t_imagePath, bitmap)) {
						t_upImageList.add(t_imagePath);
					}
				}
				onCreateMultiselectImageListener.getLocalImages(t_upImageList);
			}
			// The selection is cleared whether or not the pick succeeded, so the next album visit
			// starts empty.
			LocalImageHelper.getInstance().clear();
		}
		// Any cancelled or failed result for the remaining request codes ends here with no callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == CASE_PICS) {
			if (data != null && !"".equals(data)) {
				// Crops the picked gallery image into a new 320x320 file; the CASE_CROP result
				// reports that file.
				imageUri = data.getData();
				imagePath = saveImagePath + System.currentTimeMillis() + ".jpg";
				Log.e(TAG, "相册截图路径" + imagePath);
				cropImageUri = LYImageUtil.generateUriFromFile(imagePath);
				LYImageUtil.startCrop(context, CASE_CROP, imageUri, cropImageUri, 320, 320);
			} else {
				return;
			}

		} else if (requestCode == CASE_CAMERA) {
			// imageUri still points at the shot from doPhotoCut, and the crop output gets a fresh
			// timestamp name.
			imagePath = saveImagePath + System.currentTimeMillis() + ".jpg";
			Log.e(TAG, "拍照截图路径" + imagePath);
			cropImageUri = LYImageUtil.generateUriFromFile(imagePath);
			LYImageUtil.startCrop(context, CASE_CROP, imageUri, cropImageUri, 320, 320);
		} else if (requestCode == CASE_CROP) {
			try {

				// imagePath now holds the crop output; the previously reported crop is deleted, so
				// only the newest one stays on disk.
				String oldImagePath = uploadImgePath;
				uploadImgePath = imagePath;
				onCreateImageListener.getImgePath(uploadImgePath);
				// 成功后，开始删除之前的剩余图片以及裁剪前未清除的图片
				if (oldImagePath != null) {
					new File(oldImagePath).delete();
				}
				// Removes the uncropped camera shot from doPhotoCut, which was named from
				// currentDate. A gallery pick clears currentDate, so nothing is deleted then.
				if (currentDate != null) {
					new File(saveImagePath + currentDate + ".jpg").delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 个人相册修改
		} else if (requestCode == CASE_CAMERA_PHOTO_NOCUT) {
			Log.e(TAG, "个人相册之拍照图片路径：" + imagePath);
			// 获取旋转角度
			int degree = LYImageUtil.getBitmapDegree(imagePath);
			if (degree != 0) {
				// 得到Bitmap
				Bitmap mBitmap = LYImageUtil.uri2Bitmap(imageUri, context);
				// 得到旋转Bitmap
				Bitmap rotaBitmap = LYImageUtil.rotateBitmapByDegree(mBitmap, degree);
				// 回收之前的Bitmap
				mBitmap.recycle();
				// 保存经过旋转之后的照片
				LYImageUtil.saveImage(imagePath, rotaBitmap);
				// 回收旋转之后的Bitmap
				rotaBitmap.recycle();
				Log.e(TAG, "个人相册之拍照图片旋转结束之后的路径：" + imagePath);
			}
			// 调用上传完成的接口
			if (imagePath != null) {
				Log.d(TAG, "图片上传");
				onCreateImageListener.getImgePath(imagePath);
			}
			// 个人相册修改
		} else if (requestCode == CASE_CAMERA_PHOTO) {
			Log.e(TAG, "个人相册之拍照图片路径：" + imagePath);
			// 获取旋转角度
			int degree = LYImageUtil.getBitmapDegree(imagePath);
			if (degree != 0) {
				// 得到Bitmap
				Bitmap mBitmap = LYImageUtil.uri2Bitmap(imageUri, context);
				// 得到旋转Bitmap
				Bitmap rotaBitmap = LYImageUtil.rotateBitmapByDegree(mBitmap, degree);
				// 回收之前的Bitmap
				mBitmap.recycle();
				// 保存经过旋转之后的照片
				LYImageUtil.saveImage(imagePath, rotaBitmap);
				// 回收旋转之后的Bitmap
				rotaBitmap.recycle();
				Log.e(TAG, "个人相册之拍照图片旋转结束之后的路径：" + imagePath);
			}
			// Opens the preview screen for the rotated shot; its reply comes back as
			// CHOOSE_CASE_CROP_PHOTO.
			Intent i = new Intent();
			i.putExtra("path", imagePath);// 存图片路径
			// 查看图片
			i.setClass(context, LYShowImageView.class);
			context.startActivityForResult(i, CHOOSE_CASE_CROP_PHOTO);
		} else if (requestCode == CHOOSE_CASE_CROP_PHOTO) {
			// "sure" reports the uncropped shot, "edit" starts a crop, and any other or missing
			// choice does nothing.
			String choose_type = data != null ? data.getStringExtra("choose") : null;
			if ("sure".equals(choose_type)) {
				Log.e(TAG, "个人相册之未截图最终路径：" + imagePath);
				// 调用上传完成的接口
				if (imagePath != null) {
					Log.d(TAG, "图片上传");
					onCreateCutImageListener.getImagePath(imagePath);
				}
			} else if ("edit".equals(choose_type)) {
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				float density = dm.density;
				int densityDpi = dm.densityDpi;
				// The crop gets a new path, which the listener hears about before cropping, while
				// imageUri still names the original shot.
				imagePath = saveImagePath + System.currentTimeMillis() + ".jpg";
				Log.e(TAG, "拍照截图路径" + imagePath);
				cropImageUri = LYImageUtil.generateUriFromFile(imagePath);
				onCreateCutImageListener.getImagePathBeforeCut(imagePath);
				// Both crop dimensions use twice the screen height, so a 1920-pixel-high screen
				// requests 3840x3840.
				LYImageUtil.startCrop(context, CASE_CROP_PHOTO, imageUri, cropImageUri, 2 * screenHeight,
						2 * screenHeight);
			}
		} else if (requestCode == CASE_CROP_PHOTO) {
			try {
				// 调用上传完成的接口
				Log.e(TAG, "个人相册之截图最终路径：" + imagePath);
				if (imagePath != null) {
					Log.d(TAG, "图片上传");
					onCreateCutImageListener.getImagePath(imagePath);
				}
				Log.e(TAG, "个人相册之截图前保存路径：" + saveImagePath + currentDate + ".jpg");
				// 成功后，开始删除之前的剩余图片以及裁剪前未清除的图片
				new File(saveImagePath + currentDate + ".jpg").delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnCreateImageListener(LYOnCreateImageListener mOnCreateImageListener) {
		onCreateImageListener = mOnCreateImageListener;
	}

	/**
	 * Overload that differs only in parameter type; it sets the listener for the album
	 * multi-select result.
	 */
	public static void setOnCreateImageListener(LYOnCreateMultiselectImageListener mOnCreateMultiselectImageListener) {
		onCreateMultiselectImageListener = mOnCreateMultiselectImageListener;
	}

	public static void setOnCreateCutImageListener(LYOnCreateCutImageListener mOnCreateCutImageListener) {
		onCreateCutImageListener = mOnCreateCutImageListener;
	}
}
