/* Stand-in for AndBase's AbFileUtil, written from this app's calls:
 * writeByteArrayToSD(path, bytes, create), used to copy a bundled file to external storage. */
package com.ab.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AbFileUtil {

	/** Writes the bytes to the file at path; with create, its missing folders are made first. */
	public static void writeByteArrayToSD(String path, byte[] content, boolean create) {
		File file = new File(path);
		if (create && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		} catch (IOException e) {
			Log.e("AbFileUtil", "cannot write " + path, e);
		}
	}
}
