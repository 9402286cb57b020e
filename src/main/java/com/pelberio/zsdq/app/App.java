/*
 * Application singleton that, on creation, publishes itself in instance, builds the shared image
 * options and starts the image loader with a disk cache under the storage root. mCurrentActivity
 * and mCurrentFragment are declared here but never assigned here; BaseActivity sets the first. The
 * path helpers all resolve names against StorageUtils.getStorageFile(), so clearPath, selectPath
 * and createSavePath agree on where a given name lives.
 */
package com.pelberio.zsdq.app;

import android.app.Activity;
import android.app.Application;

import cn.alvotro.android.library.framework.utils.StorageUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelberio.zsdq.fragment.BaseFragment;
import com.pelberio.zsdq.utils.FileUtils;

import java.io.File;

/**
 * 应用：当前页面、图片加载、存储目录
 */
public class App extends Application {

    public static App instance;

    /**
     * 当前显示的 Activity，由页面父类在创建和恢复时设置
     */
    public static Activity mCurrentActivity;

    /**
     * 最近一次懒加载的页面
     */
    public static BaseFragment mCurrentFragment;

    /**
     * 头像的显示选项
     */
    public DisplayImageOptions avatarOptions;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this object once onCreate has run.
        instance = this;
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // 图片缓存放在存储根目录的 cn.wassk 下，清理缓存时一并删除
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(StorageUtils.getStorageFile(), "cn.wassk")))
                .defaultDisplayImageOptions(avatarOptions).build());
    }

    /**
     * 删除存储根目录下的 path（文件夹连同其内容）
     */
    public static void clearPath(String path) {
        FileUtils.deleteFolder(new File(selectPath(path)));
    }

    /**
     * 存储根目录下 path 的完整路径
     */
    public static String selectPath(String path) {
        return new File(StorageUtils.getStorageFile(), path).getAbsolutePath();
    }

    /**
     * 建好存储根目录下的 path 目录，返回以 "/" 结尾的完整路径
     */
    public String createSavePath(String path) {
        File dir = new File(selectPath(path));
        // The path is returned even when mkdirs creates nothing, for example when the directory
        // already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
