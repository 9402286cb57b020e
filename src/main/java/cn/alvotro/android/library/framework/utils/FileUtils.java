package cn.alvotro.android.library.framework.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * @ClassName: FileUtils
 * @Description: 文件的工具集
 */
public class FileUtils {

	// Constants
	/**
	 * 默认文件操作模式：在给定路径上先删除已有的文件（或空文件夹）再创建
	 */
	public static final int MODE_DEFAULT_FILE_OPERATE = 0x0000;
	/**
	 * 默认文件操作模式：去SDCard上查找这个文件路径,如果存在就忽略，不存在就创建
	 */
	public static final int MODE_IGNORE_NOT_RECREATE = 0x0001;
	/**
	 * 默认文件操作模式：去SDCard上查找这个文件路径,如果存在就删除后重新创建，不存在就创建
	 */
	public static final int MODE_IGNORE_AND_RECREATE = 0x0002;

	/**
	 * 创建给定路径的文件<br/>
	 * 按文件操作模式决定是否转到SDCard上的对应路径、是否先删除已有文件
	 * 
	 * @param f
	 *            文件
	 * @param mode
	 *            文件操作模式
	 * @throws IOException
	 * 
	 */
	public static void createFile(File f, int mode) throws IOException {
		// A path that already exists as a folder is left untouched and no exception is raised.
		if (f == null || StringUtils.isEmpty(f.getAbsolutePath()) || f.isDirectory()) {
			// 输入参数为空or文件路径为空or已经存在但是为文件夹
			return;
		}
		if (mode == MODE_IGNORE_NOT_RECREATE || mode == MODE_IGNORE_AND_RECREATE) {
			// Both SDCard modes put the absolute path under the storage root, for example
			// "/a/b.txt" becomes "<storage>/a/b.txt".
			f = new File(StorageUtils.getStorageFile(), f.getAbsolutePath());
		}
		// MODE_IGNORE_NOT_RECREATE skips the delete, so an existing file is kept and createNewFile
		// just returns false.
		if (mode == MODE_DEFAULT_FILE_OPERATE || mode == MODE_IGNORE_AND_RECREATE) {
			deleteFile(f);
		}
		// Parent folders are not created here, so a missing parent makes this throw IOException.
		f.createNewFile();
	}

	/**
	 * 创建给定的路径的文件<br/>
	 * 按文件操作模式决定是否转到SDCard上的对应路径、是否先删除已有文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param mode
	 *            文件操作模式
	 * @throws IOException
	 * 
	 */
	public static void createFile(String filePath, int mode) throws IOException {
		createFile(new File(filePath), mode);
	}

	/**
	 * 以默认模式创建给定路径的文件<br/>
	 * 已有文件会先被删除
	 * 
	 * @param f
	 *            文件
	 * @throws IOException
	 * 
	 */
	public static void createFile(File f) throws IOException {
		createFile(f, MODE_DEFAULT_FILE_OPERATE);
	}

	/**
	 * 以默认模式创建给定的路径的文件<br/>
	 * 已有文件会先被删除
	 * 
	 * @param filePath
	 *            文件路径
	 * @throws IOException
	 * 
	 */
	public static void createFile(String filePath) throws IOException {
		createFile(new File(filePath));
	}

	/**
	 * 创建给定路径的文件夹<br/>
	 * 按文件操作模式决定是否转到SDCard上的对应路径、是否先删除已有的空文件夹
	 * 
	 * @param f
	 *            文件夹
	 */
	public static void createFolder(File f, int mode) {
		// A path that already exists as a file is left untouched.
		if (f == null || StringUtils.isEmpty(f.getAbsolutePath()) || f.isFile()) {
			// 输入参数为空or文件路径为空or已经存在但是为文件
			return;
		}
		if (mode == MODE_IGNORE_NOT_RECREATE || mode == MODE_IGNORE_AND_RECREATE) {
			// Same storage-root remapping as createFile.
			f = new File(StorageUtils.getStorageFile(), f.getAbsolutePath());
		}
		if (mode == MODE_DEFAULT_FILE_OPERATE || mode == MODE_IGNORE_AND_RECREATE) {
			// deleteFolder only removes empty folders, so a non-empty folder survives and mkdirs
			// leaves it as is.
			deleteFolder(f);
		}
		f.mkdirs();
	}

	/**
	 * 创建给定的路径的文件夹<br/>
	 * 按文件操作模式决定是否转到SDCard上的对应路径、是否先删除已有的空文件夹
	 * 
	 * @param folderPath
	 *            文件夹路径
	 */
	public static void createFolder(String folderPath, int mode) {
		createFolder(new File(folderPath), mode);
	}

	/**
	 * 以默认模式创建给定路径的文件夹<br/>
	 * 已有的空文件夹会先被删除
	 * 
	 * @param f
	 *            文件夹
	 */
	public static void createFolder(File f) {
		createFolder(f, MODE_DEFAULT_FILE_OPERATE);
	}

	/**
	 * 以默认模式创建给定的路径的文件夹<br/>
	 * 已有的空文件夹会先被删除
	 * 
	 * @param folderPath
	 *            文件夹路径
	 */
	public static void createFolder(String folderPath) {
		createFolder(new File(folderPath));
	}

	/**
	 * 删除给定文件<br/>
	 * 
	 * @param f
	 */
	public static void deleteFile(File f) {
		if (f == null || StringUtils.isEmpty(f.getAbsolutePath())) {
			// 输入参数为空or文件路径为空
			return;
		}
		// Only regular files are removed; folders passed here are ignored.
		if (f.exists()) {
			// 文件存在
			if (f.isFile()) {
				// 是文件
				f.delete();
			}
		}
	}

	/**
	 * 删除给定文件<br/>
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			// 文件路径为空
			return;
		}
		deleteFile(new File(filePath));
	}

	/**
	 * 删除给定的空文件夹<br/>
	 * 
	 * @param f
	 */
	public static void deleteFolder(File f) {
		if (f == null || StringUtils.isEmpty(f.getAbsolutePath())) {
			// 输入参数为空or文件路径为空
			return;
		}
		if (f.exists()) {
			// 文件存在
			if (f.isDirectory()) {
				// 是文件夹
				File[] files = f.listFiles();
				// Non-empty folders are kept; use deleteFolderCascade to remove contents.
				if (files != null && files.length > 0) {
					// 如果此文件夹内有内容，则不通过此方式进行删除
					return;
				} else {
					// 如果此文件夹内无内容
					f.delete();
				}
			}
		}
	}

	/**
	 * 删除给定的空文件夹<br/>
	 * 
	 * @param folderPath
	 */
	public static void deleteFolder(String folderPath) {
		if (StringUtils.isEmpty(folderPath)) {
			// 输入参数为空or文件路径为空
			return;
		}
		deleteFolder(new File(folderPath));
	}

	/**
	 * 级联删除给定文件夹中的所有文件夹和文件<br/>
	 * 
	 * @param f
	 */
	public static void deleteFolderCascade(File f) {
		if (f == null || StringUtils.isEmpty(f.getAbsolutePath())) {
			// 输入参数为空or文件路径为空
			return;
		}
		if (f.exists()) {
			// 文件存在
			if (f.isDirectory()) {
				// 是文件夹
				File[] files = f.listFiles();
				// listFiles returns null when the folder cannot be read; the folder delete is
				// still attempted below.
				if (files != null) {
					// 如果此文件夹内有内容，则递归,直到把文件夹中的所有文件和文件夹都删除
					for (File fi : files) {
						if (fi != null && fi.isFile()) {
							deleteFile(fi);
						} else {
							// Entries that are not plain files are handed to the recursive call,
							// which only acts on existing folders.
							deleteFolderCascade(fi);
						}
					}
				}
				// 把此文件夹自己删除
				f.delete();
			}
		}
	}

	/**
	 * 级联删除给定文件夹中的所有文件夹和文件<br/>
	 * 
	 * @param folderPath
	 */
	public static void deleteFolderCascade(String folderPath) {
		if (StringUtils.isEmpty(folderPath)) {
			// 输入参数为空or文件路径为空
			return;
		}
		deleteFolderCascade(new File(folderPath));
	}

	/**
	 * @param f
	 * @param files
	 * @param suffixs
	 * @Description: 遍历所有传进来的文件夹下面的所有文件<br/>
	 *               <b>Load By: </b>
	 *               <p>
	 *               <code>
	 * 	if (files.size() == 0) {
	 * 		fileFilter(f, files, suffixs);
	 * 	}
	 * 	FListView.FListViewAdapter<File> adapter = listView.createAdapter(files);
	 * 	listView.setAdapter(adapter);
	 * 	adapter.setShowView(MyMultiChoiceItemView.class);
	 * 	listView.initData();
	 * 	</code>
	 * 
	 */
	public static void fileFilter(File f, List<File> files, String... suffixs) {
		// Not null-safe: f must be non-null.
		if (!f.isDirectory()) {
			return;
		}
		File[] fs = f.listFiles();
		// 文件
		if (fs != null) {
			// Matching files are added in the order listFiles returns them, before any subfolder
			// is searched.
			File[] filterFiles = f.listFiles(new FFileFilter(suffixs));
			if (filterFiles != null) {
				for (File file : filterFiles) {
					files.add(file);
				}
			}
			for (File file : fs) {
				if (file.isDirectory()) {
					// Recurses into every subfolder, so the result also includes matches at any
					// depth.
					fileFilter(file, files, suffixs);
				}
			}
		}
	}

	/**
	 * @param context
	 * @param assetPath
	 * @param assetInPath
	 * @return
	 */
	public static boolean assetsCopyData(Context context, String assetPath, String assetInPath) {
		boolean result = false;
		File file = new File(assetInPath);
		// An existing target is never overwritten; the method then returns false without copying.
		if (!file.exists()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				file.createNewFile();
				// The permission change runs as a separate process and its result is not awaited
				// or checked.
				String command = "chmod 744 " + file;
				Runtime.getRuntime().exec(command);
				input = context.getAssets().open(assetPath);
				output = new FileOutputStream(file);
				byte[] buffers = new byte[1024];
				int len;
				// Loop stops on a read of 0 or less, which covers end of stream (-1).
				while ((len = input.read(buffers)) > 0) {
					output.write(buffers, 0, len);
				}
				output.flush();
				// Only reached when every step above succeeded; any IOException leaves the result
				// false.
				result = true;
			} catch (IOException e) {
				// 复制失败时删除未写完的目标文件,返回false
				file.delete();
			} finally {
				try {
					// The streams are closed separately so that a failure closing one does not
					// skip closing the other.
					if (output != null) {
						output.close();
					}
				} catch (IOException e1) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e1) {
				}
			}
		}
		return result;
	}

	// ************************************************* 复制文件
	// *************************************************
	// ************************************************* 复制文件
	// *************************************************

	/**
	 * 复制单个文件到目标文件夹<br/>
	 * 如果源文件或目标文件是文件夹,则返回false.<br/>
	 * 如果是源文件存在且是文件,目标文件不存在,则创建目标文件再将源文件的数据写入目标文件中再返回true.<br/>
	 * 如果是源文件存在且是文件,目标文件也存在,判断覆盖参数,如果为true,则写入数据返回true;如果为false,则返回false.
	 * 
	 * @param source
	 *            source of file copy
	 * @param target
	 *            target of new file
	 * @param overwrite
	 *            true: overwrite the existed file<br/>
	 *            false: not overwrite the existed file
	 * @return true: copy file success<br/>
	 *         false: copy file failure
	 * @throws IOException
	 */
	public static boolean copyFile(File source, File target, boolean overwrite) throws IOException {
		// A missing source or a folder at either end returns false before any stream is opened.
		if (!source.exists() || source.isDirectory() || target.isDirectory()) {
			// 如果源文件或目标文件是文件夹,则返回false or
			// 如果源文件不存在,则返回false
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(source);
			// The stream is closed here, not by the stream overload, which leaves the caller's
			// stream open.
			return copyFile(in, target, overwrite);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 复制单个文件到目标文件夹<br/>
	 * 如果输入参数为空,则返回false.<br/>
	 * 如果目标文件夹是文件夹,则返回false.<br/>
	 * 如果目标文件不存在,则创建目标文件再将源文件的数据写入目标文件中再返回true.<br/>
	 * 如果目标文件也存在,判断覆盖参数,如果为true,则写入数据返回true;如果为false,则返回false.
	 * 
	 * @param source
	 *            source stream of file copy
	 * @param target
	 *            target of new file
	 * @param overwrite
	 *            true: overwrite the existed file<br/>
	 *            false: not overwrite the existed file
	 * @return true: copy file success<br/>
	 *         false: copy file failure
	 * @throws IOException
	 */
	public static boolean copyFile(InputStream source, File target, boolean overwrite) throws IOException {
		if (source == null || target == null ||
				target.isDirectory()) {
			// 如果输入参数为空,则返回false or
			// 如果目标文件夹是文件夹,则返回false
			return false;
		}
		// With overwrite false an existing target is left unchanged.
		if (target.exists() && !overwrite) {
			// 如果目标文件也存在，但是不可以覆盖
			return false;
		}
		OutputStream out = null;
		try {
			// Opening the stream creates the target, or truncates it when overwrite is true; a
			// missing parent folder throws.
			out = new FileOutputStream(target);
			byte buffers[] = new byte[1024];
			int len;
			while ((len = source.read(buffers)) != -1) {
				out.write(buffers, 0, len);
			}
			out.flush();
			// Returns true once every byte has been written and flushed; the close below cannot
			// change the result.
			return true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 复制单个文件到目标文件夹<br/>
	 * 如果是源文件存在且是文件,目标文件不存在,则创建目标文件再将源文件的数据写入目标文件中再返回true.<br/>
	 * 如果是源文件存在且是文件,目标文件也存在,判断覆盖参数,如果为true,则写入数据返回true;如果为false,则返回false.
	 * 
	 * @param sourcePath
	 *            source path of file
	 * @param targetPath
	 *            target path of new file
	 * @param overwrite
	 *            true: overwrite the existed file<br/>
	 *            false: not overwrite the existed file
	 * @return true: copy file success<br/>
	 *         false: copy file failure
	 * @throws IOException
	 */
	public static boolean copyFile(String sourcePath, String targetPath, boolean overwrite) throws IOException {
		return copyFile(new File(sourcePath), new File(targetPath), overwrite);
	}

	/**
	 * 复制文件夹到目标文件夹<br/>
	 * 如果输入参数为空,则返回false.<br/>
	 * 如果是源文件存在,目标文件不存在,则按需判定是否需要创建有参,如果为true,则写入数据返回true;如果为false,则返回false.<br/>
	 * 如果是源文件存在,目标文件也存在,则递归复制源文件夹中的文件或文件夹,将其复制到目标文件夹中再返回true.
	 * 
	 * @param source
	 *            source of file copy
	 * @param target
	 *            target of new file
	 * @param fold
	 *            if not exist the target file, whether to fold
	 * @return true: copy file success<br/>
	 *         false: copy file failure
	 * @throws IOException
	 */
	public static boolean copyFolder(File source, File target, boolean fold, boolean overwirte) throws IOException {
		if (source == null || target == null ||
				!source.exists() ||
				source.isFile() || target.isFile()) {
			// 如果输入参数为空,则返回false or 源文件夹或目标文件夹是文件,则返回false
			return false;
		}
		// With fold false and no target folder, nothing is copied.
		if (!target.exists()) {
			// 目标文件夹不存在
			if (!fold) {
				// 判断是否需要创建目标文件夹
				return false;
			} else {
				// 创建目标文件夹
				target.mkdirs();
			}
		}
		File[] files = source.listFiles();
		boolean result = true;
		for (int i = 0, len = files.length; i < len; i++) {
			if (files[i].isFile()) {
				// Each file keeps its own name under the target folder; a refused copy makes the
				// method return false once the walk is done.
				File targetFile = new File(target.getPath() + "//" + files[i].getName());
				result = copyFile(files[i], targetFile, overwirte) && result;
			} else if (files[i].isDirectory()) {
				File targetFolder = new File(target.getPath() + "//" + files[i].getName());
				// Subfolders are copied with the same fold and overwrite flags.
				result = copyFolder(files[i], targetFolder, fold, overwirte) && result;
			}
		}
		return result;
	}

	/**
	 * 复制文件夹到目标文件夹<br/>
	 * 如果输入参数为空,则返回false.<br/>
	 * 如果是源文件存在,目标文件不存在,则按需判定是否需要创建有参,如果为true,则写入数据返回true;如果为false,则返回false.<br/>
	 * 如果是源文件存在,目标文件也存在,则递归复制源文件夹中的文件或文件夹,将其复制到目标文件夹中再返回true.
	 * 
	 * @param sourcePath
	 *            source path of file copy
	 * @param targetPath
	 *            target path of new file
	 * @param fold
	 *            if not exist the target file, whether to fold
	 * @return true: copy file success<br/>
	 *         false: copy file failure
	 * @throws IOException
	 */
	public static boolean copyFolder(String sourcePath, String targetPath, boolean fold, boolean overwirte) throws IOException {
		return copyFolder(new File(sourcePath), new File(targetPath), fold, overwirte);
	}

	// ************************************************* 剪切文件
	// *************************************************
	// ************************************************* 剪切文件
	// *************************************************

	/**
	 * 剪切单个文件到目标文件夹<br/>
	 * 
	 * @param source
	 *            source of file cut
	 * @param target
	 *            target of new file
	 * @param overwrite
	 *            true: overwrite the target file<br/>
	 *            false: not overwrite the target file
	 * @return true: move file success<br/>
	 *         false: move file failure
	 */
	public static boolean moveFile(File source, File target, boolean overwrite) {
		boolean result = false;
		try {
			// The source is deleted only after a copy that returned true, so a refused or failed
			// copy keeps it.
			result = copyFile(source, target, overwrite);
			if (result) {
				deleteFile(source);
			}
		} catch (IOException e) {
			// IOException is swallowed and reported as false.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 剪切单个文件到目标文件夹<br/>
	 * 
	 * @param sourcePath
	 *            source path of file cut
	 * @param targetPath
	 *            target path of new file
	 * @param overwrite
	 *            true: overwrite the target file<br/>
	 *            false: not overwrite the target file
	 * @return true: move file success<br/>
	 *         false: move file failure
	 */
	public static boolean moveFile(String sourcePath, String targetPath, boolean overwrite) {
		return moveFile(new File(sourcePath), new File(targetPath), overwrite);
	}

	/**
	 * 剪切文件夹到目标文件夹<br/>
	 * 
	 * @param source
	 *            source of file cut
	 * @param target
	 *            target of new file
	 * @param fold
	 *            true: fold the parent file<br/>
	 *            false: not fold the parent file
	 * @param overwirte
	 *            true: overwrite the target file<br/>
	 *            false: not overwrite the target file
	 * @return true: move file success<br/>
	 *         false: move file failure
	 */
	public static boolean moveFolder(File source, File target, boolean fold, boolean overwirte) {
		boolean result = false;
		try {
			result = copyFolder(source, target, fold, overwirte);
			if (result) {
				// Every file and subfolder was copied, so the source goes with all its contents.
				deleteFolderCascade(source);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 剪切文件夹到目标文件夹<br/>
	 * 
	 * @param sourcePath
	 *            source path of file cut
	 * @param targetPath
	 *            target path of new file
	 * @param fold
	 *            true: fold the parent file<br/>
	 *            false: not fold the parent file
	 * @param overwirte
	 *            true: overwrite the target file<br/>
	 *            false: not overwrite the target file
	 * @return true: move file success<br/>
	 *         false: move file failure
	 */
	public static boolean moveFolder(String sourcePath, String targetPath, boolean fold, boolean overwirte) {
		return moveFolder(new File(sourcePath), new File(targetPath), fold, overwirte);
	}

	/**
	 * @param context
	 * @return
	 * @Description: 获取应用私有文件目录
	 * 
	 * 
	 */
	public static File getPrivateDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * @param file
	 * @return
	 * @Description: 获取一个文件的大小
	 * 
	 * 
	 */
	public static long getFileSize(File file) {
		long size = 0;
		// Missing paths and folders report 0 rather than failing.
		if (file != null && file.isFile() && file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * @param dir
	 * @return
	 * @Description: 获得该文件夹内所有文件加起来的大小
	 * 
	 * 
	 */
	public static long getDirSize(File dir) {
		/** 合法性 */
		if (dir == null) {
			return 0;
		}
		// A plain file passed here reports 0, not its own length.
		if (!dir.isDirectory()) {
			return 0;
		}

		/** 来一个统计变量 */
		long dirSize = 0;
		/** 遍历目录下文件 */
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			/** 累加大小 */
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Recurses into subfolders, so the total covers the whole tree.
					dirSize += getDirSize(files[i]);
				} else {
					dirSize += getFileSize(files[i]);
				}
			}
		}
		return dirSize;
	}

	/**
	 * @param is
	 * @param os
	 * @Description: 拷贝流
	 * 
	 * 
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {

		final int BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		int len = 0;
		// Neither stream is closed or flushed here; that stays with the caller. A read or write
		// error is passed on to the caller.
		while ((len = is.read(buf, 0, BUFFER_SIZE)) > 0) {
			os.write(buf, 0, len);
		}

	}

	/**
	 * @param size
	 * @return
	 * @Description: 转换文件的单位
	 * 
	 * 
	 */
	public static String getFormatSize(double size) {

		// Each unit step divides by 1024, for example 1536 gives 1.5, printed as "1.50 KB".
		double kiloByte = size / 1024;

		if (kiloByte < 1) {
			// Under 1024 the raw double is printed, for example 512 gives "512.0 Byte".
			return size + " Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Built from Double.toString so that rounding works on the printed decimal rather than
			// the binary value.
			// Two decimals, half up, for example 1023.995 KB prints as "1024.00 KB".
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + " KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + " MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + " GB";
		}
		// Values of 1024 GB or more are shown in TB with no larger unit.
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ " TB";
	}

}
