/*
 * Callback that receives the paths of images picked from the local album.
 */
package com.dalsanex.arocklite.createimg;

import java.util.List;

/**
 * 相册多选后得到的本地图片路径列表
 */
public interface LYOnCreateMultiselectImageListener {
    void getLocalImages(List<String> imagePaths);
}
