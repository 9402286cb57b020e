package com.pelberio.zsdq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统工具：网络状态、日志、网页解析、文件下载、屏幕尺寸
 */
public class SystemUtils {

    private static final String TAG = "zsdqAPP";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * html 中第一个 tag 标签（audio、img、video）的 src，没有时为 ""
     */
    public static String parseHtml(String html, String tag) {
        Element element = Jsoup.parse(html).select(tag + "[src]").first();
        return element == null ? "" : element.attr("src");
    }

    /**
     * 建好 path 目录并返回它的路径（末尾没有 "/"）
     */
    public static String getFilePath(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 在后台线程把 url 下载到 path；先写临时文件，完成后再改名，未完成的文件不会被当作缓存
     */
    public static void down_file(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                File temp = new File(path + ".tmp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    temp.renameTo(target);
                } catch (Exception e) {
                    temp.delete();
                    Log.e(TAG, "down_file: " + url, e);
                }
            }
        }).start();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dipToPixel(Context context, int dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dip * metrics.density + 0.5f);
    }
}
