package cn.alvotro.android.library.framework.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: FFileFilter
 * @Description: 自定义文件过滤器
 */
public class FFileFilter implements FilenameFilter {

	/**
	 * Suffixes are matched case-sensitively and literally, so ".jpg" does not match "A.JPG".
	 */
	private List<String> extensions;

	/**
	 * Constructor
	 * 
	 * @param extensions
	 *            extensions
	 */
	public FFileFilter(String... extensions) {
		// Null suffixes are skipped so that accept never calls endsWith with null.
		this.extensions = new ArrayList<String>();
		for (String s : extensions) {
			if (s != null)
				this.extensions.add(s);
		}
	}

	/**
	 * Tests if a specified file should be included in a file list.
	 * <p>
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code>
	 *  String fileFilterPath = Environment.getExternalStorageDirectory();
	 *  File file = new File(fileFilterPath);
	 * 	List<File> filters = new PList<File>();
	 *  FileUtils.fileFilter(file, filters, SUFFIX_IMGS);
	 * 	for (File f : filters) {Log.e("TestFrgment", f.getPath());}
	 * 	</code>
	 * 
	 * @param dir
	 *            the directory in which the file was found.
	 * @param filename
	 *            the name of the file.
	 * @return <code> the true if and only if the name should be included in
	 * the file list, false otherwise </code> <br/>
	 */
	@Override
	public boolean accept(File dir, String filename) {
		// Blank names are rejected before any suffix test.
		if (filename == null || filename.trim().length() <= 0) {
			return false;
		}
		// With no suffixes the loop never runs and every name is rejected.
		Iterator<String> i = extensions.iterator();
		while (i.hasNext()) {
			// Plain suffix match, so "png" also matches "xpng".
			if (filename.endsWith(i.next())) {
				return true;
			}
		}
		return false;
	}
}
