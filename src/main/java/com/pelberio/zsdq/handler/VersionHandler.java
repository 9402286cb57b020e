package com.pelberio.zsdq.handler;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ProgressBar;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.bean.VersionInfo;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.utils.CustomShowDialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 版本更新：
 * what 0 —— 向服务器查询最新版本，比本机新则弹出更新提示，确认后下载安装包；
 * what 1 —— 安装已下载的安装包（Android O 起需要“安装未知应用”权限，申请码 10001）
 */
public class VersionHandler extends Handler {

    private static final int CHECK_VERSION = 0;
    private static final int INSTALL = 1;
    private static final int REQUEST_INSTALL = 10001;

    private final Activity activity;
    /** 已下载的安装包 */
    private File apkFile;

    public VersionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_VERSION:
                checkVersion();
                break;
            case INSTALL:
                install();
                break;
        }
    }

    private void checkVersion() {
        HttpRequest.getFromPlatform(RequestParams.getAppVersionUpParams(), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                final VersionInfo vi = new VersionInfo().parseVersionInfo(data);
                if (compareVersion(vi.getVer(), vi.getLocalVersion()) > 0) {
                    CustomShowDialogUtils.showNoticeDialog(activity, vi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(vi);
                        }
                    }, null).show();
                } else {
                    ToastTools.toast8ShortTime(activity, "当前已是最新版本");
                }
            }
        });
    }

    /**
     * 在后台线程下载 vi 的安装包，对话框中显示进度；完成后发出 INSTALL，失败时提示重试
     */
    private void download(final VersionInfo vi) {
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        final Dialog downloadDialog = CustomShowDialogUtils.showDownloadDialog(activity, progressBar);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        String name = vi.getPath() == null ? "" : vi.getPath().substring(vi.getPath().lastIndexOf('/') + 1);
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final File target = new File(dir, name.length() > 0 ? name : "zsdq.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(vi.getPath()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int len, done = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            final int percent = (int) (done * 100L / total);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    ok = true;
                } catch (Exception e) {
                    Log.e("zsdqAPP", "下载新版本失败", e);
                }
                final boolean success = ok;
                post(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        if (success) {
                            apkFile = target;
                            sendEmptyMessage(INSTALL);
                        } else {
                            CustomShowDialogUtils.showDownloadError(activity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download(vi);
                                }
                            }, null).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 打开系统安装界面；没有“安装未知应用”权限时先申请（结果回到页面的 10001）
     */
    private void install() {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 逐段比较以“.”分隔的版本号，例如 1.0.1 比 1.0 新；a 较新时返回正数
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = number(pa, i) - number(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
