/*
 * Callback that receives the file path of one created image.
 */
package com.dalsanex.arocklite.createimg;

/**
 * 拍照或相册选图（裁剪后）得到图片路径的回调
 */
public interface LYOnCreateImageListener {
    void getImgePath(String imgePath);
}
