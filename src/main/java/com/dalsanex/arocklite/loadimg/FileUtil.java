/*
 * Static helpers that write bytes or UTF-8 text to a file, read a whole file back as UTF-8 text,
 * and test whether a path is an existing file or directory. Failures are caught and reported as
 * false or an empty string rather than thrown.
 */
package com.dalsanex.arocklite.loadimg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片缓存用的文件读写工具
 */
public class FileUtil {

    /**
     * 写入字节到文件（覆盖），不存在的上级目录会被创建
     */
    public static boolean saveBytesToFile(String path, byte[] data) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // The result of mkdirs is not checked here; a failure shows up as an exception
                // from the stream below and yields false.
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveStrToFile(String path, String str) {
        try {
            // A null str throws inside the try and gives false.
            return saveBytesToFile(path, str.getBytes("UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取文件全部内容，文件不存在或读取失败时返回 ""
     */
    public static String loadStrFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            // A missing path and a directory both give "", the same as an empty file.
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Decoded once after all chunks are buffered, so a multibyte character split
                // across two 4096-byte reads still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param isDirectory true 时检查目录，false 时检查文件
     * @return 路径存在且类型相符时为 true
     */
    public static boolean checkFileExist(String path, boolean isDirectory) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.isFile();
    }
}
