/*
 * Static file helpers on java.io: opening an output stream that creates missing parent
 * directories, deleting files and directory trees, writing a Bitmap as JPEG, copying files,
 * reading a GBK text file into one string, and extracting a base file name. saveBitmapToFile and
 * copyFile obtain their stream from createFileOutputStream; failures in those and in
 * readFileToString are printed rather than thrown.
 */
package com.pelberio.zsdq.utils;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileHelper {

    /**
     * 创建输出流
     */
    public static FileOutputStream createFileOutputStream(String filePath)
            throws Exception {
        // Only the first open failure triggers a retry, and only when the parent directory was
        // missing and mkdirs succeeded; otherwise null is returned, and a failure on the retry is
        // thrown to the caller.
        FileOutputStream fos = null;
        File file = new File(filePath);

        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            // 如果创建文件异常，有可能是文件目录不存在
            File parent = file.getParentFile();
            if (!parent.exists()) {
                boolean isSuc = parent.mkdirs();
                if (isSuc) {
                    fos = new FileOutputStream(file);
                }
            }
        }
        return fos;
    }

    /**
     * 删除文件
     *
     * @param filePath
     *            完整文件路径
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // The boolean result of delete is ignored, so a missing or undeletable file is silently
        // left as is.
        file.delete();
    }

    /**
     * 删除文件夹
     *
     * @param folderPath
     *            完整目录路径
     */
    public static void deleteFolder(String folderPath) {
        File file = new File(folderPath);

        // Depth-first: children are removed before their directory, since File.delete cannot
        // remove a non-empty directory. If listFiles returns null the directory delete is still
        // attempted.
        if (file.isDirectory()) {

            File[] list = file.listFiles();
            if (list == null) {
                file.delete();
                return;
            }
            if (list.length > 0) {

                for (File f : list) {
                    // 判断是文件还是文件夹
                    if (f.isDirectory()) {
                        // 递归删除文件夹
                        String path = f.getAbsolutePath();
                        deleteFolder(path);
                    } else {
                        // 删除文件
                        f.delete();
                    }
                }
                // 删除自己
                file.delete();
            } else {
                // 文件夹是空的，直接删除
                file.delete();
            }
        } else {
            // A plain file path is simply deleted, so this also works like deleteFile.
            file.delete();
        }
    }

    /**
     * 保存bitmap到文件
     */
    public static void saveBitmapToFile(String filePath, Bitmap bm) {
        try {
            FileOutputStream fos = createFileOutputStream(filePath);
            // Quality 100 is the highest JPEG quality. The stream is closed once written, and a null
            // stream from createFileOutputStream ends up in the catch block.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件
     *
     * @param destPath
     *            目的地
     * @param sourcePath
     *            源文件
     */
    public static void copyFile(String destPath, String sourcePath) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // Copies in 1 KB chunks until read returns -1; an empty source writes nothing but
            // still leaves an empty destination file.
            byte[] buffer = null;
            fos = FileHelper.createFileOutputStream(destPath);
            fis = new FileInputStream(sourcePath);
            buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally even after a failure, each in its own try so one
            // close error does not skip the other.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文件内容
     */
    public static String readFileToString(String filePath) {
        String result = null;
        BufferedReader br = null;
        try {
            // Bytes are decoded as GBK regardless of the platform default; readLine strips line
            // terminators, so lines "a" and "b" become "ab".
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "GBK"));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Null when the file could not be opened or read; an empty file gives an empty string.
        return result;
    }

    /**
     * 获取文件名称(不带后缀)
     */
    public static String getFileName(String filePath) {
        // Only '/' counts as a separator, so a backslash path such as C:\x\b.txt gives null.
        int slashIndex = filePath.lastIndexOf("/");
        int dotIndex = filePath.lastIndexOf(".");
        // "/a/b.txt" gives "b". A path with no slash, or no dot after the last slash, gives null.
        if (slashIndex != -1 && dotIndex > slashIndex) {
            return filePath.substring(slashIndex + 1, dotIndex);
        }
        return null;
    }
}
