// Stand-in for the KJFrame library class FileUtils, written from this project's callers.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡（外部存储）上的文件。
 */
public class FileUtils {

	/** 外部存储根目录的路径 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 外部存储下的目录 folderName（没有就建） */
	public static File getSaveFolder(String folderName) {
		File folder = new File(getSDCardPath(), folderName);
		folder.mkdirs();
		return folder;
	}

	/** 目录 folderName（没有就建）下的文件 fileName */
	public static File getSaveFile(String folderName, String fileName) {
		return new File(getSaveFolder(folderName), fileName);
	}
}
