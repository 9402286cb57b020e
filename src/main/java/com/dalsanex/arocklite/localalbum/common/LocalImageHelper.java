/*
 * Process-wide holder for a multi-select result. The album screen clears it, fills the checked
 * list with image Uris and sets the flag, and readers take the list from the same lazily created
 * instance.
 */
package com.dalsanex.arocklite.localalbum.common;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选的结果：LYLocalAlbum 写入选中的图片并置 resultOk，LYCreateImageUtil 读取后清空
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private boolean resultOk;

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /** 选中的图片（可直接增删） */
    public List<LocalFile> getCheckedItems() {
        // Returns the live list, not a copy, so a change made by any caller is shared.
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /** 清空选中项 */
    public void clear() {
        // Leaves resultOk unchanged; reset it separately.
        checkedItems.clear();
    }

    /** 一张本地图片 */
    public static class LocalFile {
        private final Uri originalUri;

        public LocalFile(Uri originalUri) {
            this.originalUri = originalUri;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }
    }
}
