package com.pelberio.zsdq.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.alvotro.android.library.framework.utils.StorageUtils;

import com.pelberio.zsdq.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static final int DEFAULT_FILE_OPERATE_MODE = 0;						    //默认文件操作模式（读取绝对路径，不创建文件夹）
    public static final int IGNORE_NOT_RECREATE_MODE = 1;							//忽略(将文件重定向到私有空间，对文件总路径无修改)，不重新创建
    public static final int IGNORE_AND_RECREATE_MODE = 2;							//忽略(将文件重定向到私有空间，对文件总路径无修改)，并重新创建

    public static final int NOT_IGNORE_RECREATE_MODE = 3;                           //操作原始绝对路径,例如data/data/com.example.a/file或data/(data/,storage/sdcard...)

    private static final boolean DEFAULT_IGNORE_STYLE = false;                      //不忽略方式
    private static final boolean DEFAULT_AUTO_CREATE_DIRECTORY = true;              //自动创建


    /** 根据文件路径创建文件
     * @param file 文件对象
     * @param mode 文件操作模式（后), 可以为{@link #DEFAULT_FILE_OPERATE_MODE},{@link #IGNORE_NOT_RECREATE_MODE},{@link #IGNORE_AND_RECREATE_MODE} , 这三种模式下均可以不带File.separator(这三个模式下路径根目录自动忽略，修改为com.example.a/)*/
    public static void createFile(File file, int mode) throws IOException {
        // Returns silently for null or for a path that is already a directory, so the caller gets
        // no signal that nothing was made.
        if(file == null || TextUtils.isEmpty(file.getAbsolutePath()) || (file.isDirectory())) {
            return;
        }
        if ((mode == IGNORE_NOT_RECREATE_MODE || mode == IGNORE_AND_RECREATE_MODE)) {
            // The absolute path is nested under the storage root, so "/a/b.txt" becomes
            // "<storage>/a/b.txt"; the parent folders are not created here, and createNewFile
            // throws IOException if they are absent.
            file = new File(StorageUtils.getStorageFile(), file.getAbsolutePath());
        }
        // Deleting first makes createNewFile produce an empty file; in the other modes an existing
        // file is left untouched and createNewFile just returns false.
        if(mode == IGNORE_AND_RECREATE_MODE) {
            deleteFile(file);
        }
        file.createNewFile();
    }

    /** 根据文件路径创建文件
     * @param file 文件路径
     * @param mode 文件操作模式（后), 可以为{@link #DEFAULT_FILE_OPERATE_MODE},{@link #IGNORE_NOT_RECREATE_MODE},{@link #IGNORE_AND_RECREATE_MODE} , 这三种模式下均可以不带File.separator(这三个模式下路径根目录自动忽略，修改为com.example.a/)*/
    public static void createFile(String file, int mode) throws IOException {
        createFile(new File(file), mode);
    }

    /** 根据文件路径创建文件
     * @param file 文件路径*/
    public static void createFile(File file) throws IOException {
        createFile(file, DEFAULT_FILE_OPERATE_MODE);
    }

    /** 根据文件路径创建文件
     * @param file 文件路径*/
    public static void createFile(String file) throws IOException {
        createFile(new File(file));
    }

    /** 根据文件路径创建文件夹
     * @param file 文件对象
     * @param mode 文件操作模式（后), 可以为{@link #DEFAULT_FILE_OPERATE_MODE},{@link #IGNORE_NOT_RECREATE_MODE},{@link #IGNORE_AND_RECREATE_MODE} , 这三种模式下均可以不带File.separator(这三个模式下路径根目录自动忽略，修改为com.example.a/)*/
    public static void createFolder(File file, int mode) {
        if(file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            return;
        }
        // An existing regular file at this path blocks folder creation, in every mode, before any
        // redirection is applied.
        if (file.isFile()) {
            return;
        }
        if ((mode == IGNORE_NOT_RECREATE_MODE || mode == IGNORE_AND_RECREATE_MODE)) {
            file = new File(StorageUtils.getStorageFile(), file.getAbsolutePath());
        }
        // Recreate mode wipes the whole tree recursively before mkdirs, so every existing content
        // under the folder is lost.
        if(mode == IGNORE_AND_RECREATE_MODE) {
            deleteFolder(file);
        }
        file.mkdirs();
    }

    /** 根据文件路径创建文件夹
     * @param file 文件路径
     * @param mode 文件操作模式（后), 可以为{@link #DEFAULT_FILE_OPERATE_MODE},{@link #IGNORE_NOT_RECREATE_MODE},{@link #IGNORE_AND_RECREATE_MODE} , 这三种模式下均可以不带File.separator(这三个模式下路径根目录自动忽略，修改为com.example.a/)*/
    public static void createFolder(String file, int mode) {
        createFolder(new File(file), mode);
    }

    /** 根据文件路径创建文件夹
     * @param file 文件路径*/
    public static void createFolder(File file) {
        createFolder(file, DEFAULT_FILE_OPERATE_MODE);
    }

    /** 根据文件路径创建文件夹
     * @param file 文件路径*/
    public static void createFolder(String file) {
        createFolder(new File(file));
    }

    /** 根据文件路径删除文件
     * @param file 文件路径 (可以不带File.separator)*/
    public static void deleteFile(File file) {
        if(file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            return;
        }
        if (file.exists()) {
            // Only regular files are removed; a directory path is ignored here and needs
            // deleteFolder.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 根据文件路径删除文件
     * @param file 文件路径 (可以不带File.separator)*/
    public static void deleteFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        deleteFile(new File(file));
    }

    /** 根据文件路径删除文件夹
     * @param folder 文件夹路径 (可以不带File.separator)*/
    public static void deleteFolder(File folder) {
        if(folder == null || TextUtils.isEmpty(folder.getAbsolutePath())) {
            return;
        }
        if (folder.exists()) {
            if (folder.isDirectory()) {
                // listFiles returns null on I/O error or lack of permission; the folder is then
                // still attempted with delete, which fails if it is non-empty.
                File[] files = folder.listFiles();
                if(files != null) {
                    for (File itemFile : files) {
                        deleteFolder(itemFile);
                    }
                }
                // Children are removed first because File.delete only succeeds on an empty
                // directory.
                folder.delete();
            } else {
                deleteFile(folder);
            }
        }
    }

    /** 根据文件夹路径删除文件夹
     * @param folder 文件夹路径 (可以不带File.separator)*/
    public static void deleteFolder(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        deleteFolder(new File(folder));
    }

    public boolean assetsCopyData(String assetsFileName, String localFilePath){
        File localFile = new File(localFilePath);
        // An existing target is never overwritten and counts as success; a failed copy below
        // removes its partial file, so the next call copies again.
        if (!localFile.exists()) {
            boolean flag = true;
            try {
                localFile.createNewFile();
                // Permissions are set before any bytes are written; a failure here only clears the
                // flag and copying still goes on.
                Runtime.getRuntime().exec("chmod 744 " + localFile);
            } catch (IOException e1) {
                flag = false;
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = App.getInstance().getAssets().open(assetsFileName);
                out = new FileOutputStream(localFile);
                byte[] buffer = new byte[1024];
                int read = 0;
                // The loop stops on a read of 0 or -1; a stream returning 0 before its end would
                // truncate the copy.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // Any read or write error reports failure, and the partly written file is removed.
                flag = false;
                localFile.delete();
            } finally {
                try {
                    if (out != null)
                        out.close();
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    flag = false;
                }
            }
            return flag;
        }else{
            return true;
        }
    }

    /** 拷贝文件
     * @param srcFile 文件来源
     * @param destFile 目的文件
     * @return 成功/失败*/
    public static boolean copyFile(File srcFile,File destFile) throws IOException{
        // Returns false instead of throwing when the source is missing or either side is a
        // directory.
        if((!srcFile.exists()) || srcFile.isDirectory() || destFile.isDirectory()){
            return false;
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        InputStream srcFileInputStream =new FileInputStream(srcFile);
        // The stream opened here is closed by the callee.
        return copyFile(srcFileInputStream, destFile);
    }

    /** 拷贝输入流到文件
     * @param inputStream 输入流
     * @param destFile 目的文件
     * @return 成功/失败*/
    public static boolean copyFile(InputStream inputStream,File destFile) throws IOException{
        // Opening the output truncates any existing destination. Both streams are closed, also
        // when an exception stops the copy.
        FileOutputStream destFileOutputStream=new FileOutputStream(destFile);
        try{
            byte[] bytes=new byte[1024];
            int c;
            while((c=inputStream.read(bytes))!=-1){
                destFileOutputStream.write(bytes,0,c);
            }
            destFileOutputStream.flush();
        }finally{
            inputStream.close();
            destFileOutputStream.close();
        }
        return true;
    }

    /** 拷贝文件
     * @param srcFilePath 文件来源
     * @param destFilePath 目的文件
     * @return 成功/失败*/
    public static boolean copyFile(String srcFilePath,String destFilePath) throws IOException{
        return copyFile(new File(srcFilePath), new File(destFilePath));
    }

    /** 拷贝整个目录
     * @param srcFolder 源目录
     * @param destFolder 目的目录
     * @param isRecreate 是否创造目录
     * @return 成功/失败*/
    public static boolean copyFolder(File srcFolder,File destFolder,boolean isRecreate)throws IOException{
        if(!srcFolder.exists()){
            return false;
        }
        if((srcFolder.isFile())||(destFolder.isFile())){
            return false;
        }
        if(!destFolder.exists()){
            if(!isRecreate){
                return false;
            }
            destFolder.mkdirs();
        }
        // listFiles may return null on I/O error, and the loop would then throw
        // NullPointerException. Results of the nested copies are ignored, so true only means the
        // walk finished.
        File[] files=srcFolder.listFiles();
        for(int i=0;i<files.length;i++){
            if(files[i].isFile()){
                // The "//" separator yields a doubled slash, which java.io.File normalizes away on
                // Unix-like paths.
                File newFile = new File(destFolder.getPath() + "//" + files[i].getName());
                copyFile(files[i], newFile);
            }else if(files[i].isDirectory()){
                File newFile = new File(destFolder.getPath() + "//" + files[i].getName());
                copyFolder(files[i], newFile, isRecreate);
            }
        }
        return true;
    }

    /** 拷贝文件夹
     * @param srcFolderPath 文件来源
     * @param destFolderPath 目的文件
     * @param isRecreate 是否在目的位置不存在的情况下进行再创作
     * @return 成功/失败*/
    public static boolean copyFolder(String srcFolderPath,String destFolderPath,boolean isRecreate) throws IOException{
        return copyFolder(new File(srcFolderPath), new File(destFolderPath), isRecreate);
    }

    /** 拷贝文件夹
     * @param srcFolder 源目录
     * @param destFolder 目的目录
     * @return 成功/失败*/
    public static boolean copyFolder(File srcFolder,File destFolder)throws IOException{
        return copyFolder(srcFolder, destFolder, DEFAULT_AUTO_CREATE_DIRECTORY);
    }

    /** 拷贝文件夹
     * @param srcFolderPath 文件来源
     * @param destFolderPath 目的文件
     * @return 成功/失败*/
    public static boolean copyFolder(String srcFolderPath,String destFolderPath) throws IOException{
        return copyFolder(srcFolderPath, destFolderPath, DEFAULT_AUTO_CREATE_DIRECTORY);
    }

    /** 移动文件
     * @param srcFile 源文件
     * @param destFile 目的文件
     * @return 成功/失败*/
    public static boolean moveFile(File srcFile,File destFile) {
        boolean copySuccess = false;
        try {
            copySuccess=copyFile(srcFile, destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(copySuccess){
            deleteFile(srcFile);
            return true;
        }else{
            return false;
        }
    }

    /** 移动文件
     * @param srcFilePath 源文件
     * @param destFilePath 目的文件
     * @return 成功/失败*/
    public static boolean moveFile(String srcFilePath,String destFilePath) {
        return moveFile(new File(srcFilePath), new File(destFilePath));
    }

    /** 移动文件夹
     * @param srcFolder 源目录
     * @param destFolder 目的目录
     * @param isRecreate 是否在目的位置不存在的情况下进行再创作
     * @return 成功/失败*/
    public static boolean moveFolder(File srcFolder,File destFolder,boolean isRecreate){
        if((srcFolder.isFile())||(destFolder.isFile())){
            return false;
        }
        if(!srcFolder.exists()){
            return false;
        }
        if(!destFolder.exists()){
            if(!isRecreate){
                return false;
            }
            destFolder.mkdirs();
        }
        File[] files=srcFolder.listFiles();
        // An empty source is deleted at once; the loop then does nothing.
        if(files.length<=0){
            srcFolder.delete();
        }
        for(int i=0;i<files.length;i++){
            if(files[i].isFile()){
                File newFile = new File(destFolder.getPath() + "//" + files[i].getName());
                // A file that fails to copy stays in the source, which then blocks the final
                // delete of srcFolder.
                moveFile(files[i], newFile);
            }else if(files[i].isDirectory()){
                File newFile = new File(destFolder.getPath() + "//" + files[i].getName());
                moveFolder(files[i], newFile, isRecreate);
                // After recursion the child should be gone; delete only removes it when empty, so
                // files whose move failed stay.
                files[i].delete();
            }
        }
        // Delete only succeeds once every child was moved; a source left behind returns false.
        if(srcFolder.exists()){
            srcFolder.delete();
        }
        return !srcFolder.exists();
    }

    /** 移动文件夹
     * @param srcFolderPath 源目录
     * @param destFolderPath 目的目录
     * @param isRecreate 是否在目的位置不存在的情况下进行再创作
     * @return 成功/失败*/
    public static boolean moveFolder(String srcFolderPath,String destFolderPath,boolean isRecreate){
        return moveFolder(new File(srcFolderPath), new File(destFolderPath), isRecreate);
    }

    /** 移动文件夹
     * @param srcFolder 源目录
     * @param destFolder 目的目录
     * @return 成功/失败*/
    public static boolean moveFolder(File srcFolder,File destFolder){
        return moveFolder(srcFolder, destFolder, DEFAULT_AUTO_CREATE_DIRECTORY);
    }

    /** 移动文件夹
     * @param srcFolderPath 源目录
     * @param destFolderPath 目的目录
     * @return 成功/失败*/
    public static boolean moveFolder(String srcFolderPath,String destFolderPath){
        return moveFolder(new File(srcFolderPath), new File(destFolderPath), DEFAULT_AUTO_CREATE_DIRECTORY);
    }

    /** 获取私有文件夹
     * @return 私有文件夹*/
    public static File getPrivateDir() {
        return App.getInstance().getFilesDir();
    }

    //获取文件大小
    public static long getFileSize(File f) throws Exception
    {
        long size = 0;
        if (f.exists())
        {
            size = f.length();
        }
        else
        {
            // A missing file is created as an empty one as a side effect and reported with size 0.
            f.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    //递归求取目录下文件总大小
    public static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        File flist[] = f.listFiles();
        // Null means f is not a directory or could not be read; both count as size 0.
        if(flist==null){
            return 0;
        }
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileSizes(flist[i]);
            }
            else
            {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Neither stream is closed here; an exception stops the copy and is passed on to the caller,
     * so partial output is not taken for a whole copy.
     */
    public static void CopyStream(InputStream inputStream, OutputStream outputStream) throws IOException //复制流
    {
        try
        {
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            while (true)
            {
                int len = inputStream.read(buffer, 0, bufferSize);
                if (len == -1)
                    break;
                outputStream.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    public static String formatUrl(String url){
		// Keeps the part before the first "?", e.g. "a/b?x=1" gives "a/b". split always returns at
		// least one element, so the fallback is not reached.
		String [] strings = url.split("\\?");
		if(strings.length > 0){
			return strings[0];
		}
		return url;
	}

}
