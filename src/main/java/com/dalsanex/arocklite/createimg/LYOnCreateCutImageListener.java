package com.dalsanex.arocklite.createimg;

/**
 * 拍照后预览、可选裁剪的回调
 */
public interface LYOnCreateCutImageListener {
    /** 最终图片路径（确定或裁剪完成） */
    void getImagePath(String imagePath);

    /** 开始裁剪前，裁剪结果将保存的路径 */
    void getImagePathBeforeCut(String imagePath);
}
