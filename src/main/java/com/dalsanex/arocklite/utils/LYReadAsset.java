package com.dalsanex.arocklite.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 功能描述： 读取assets目录下指定文件内容并返回。
 */
public class LYReadAsset {
    /**
     * 功能描述:  读取assets目录下的文件内容并返回(各行直接拼接，不含换行符)
     *
     * @param fileName assets目录下相对路径的文件名称
     * @param context  上下文对象
     * @return 文件中的字符串，读取失败时返回空字符串
     */
    public static String getFromAssets(String fileName, Context context) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line;
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                // Line breaks are dropped, so "a\nb" is returned as "ab".
                result += line;
            }
            return result;
        } catch (Exception e) {
            // The reader and the asset stream are closed by the try, on success or failure.
            e.printStackTrace();
        }
        return "";
    }
}
