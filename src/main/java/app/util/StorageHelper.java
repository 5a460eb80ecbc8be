/*
 * Locates the shared Downloads directory and builds file paths inside it, creating the directory
 * first when absent.
 */
package app.util;

import android.os.Environment;

import java.io.File;

public abstract class StorageHelper {

    /**
     * mkdir() does not create missing parent directories.
     */
    private static boolean ensureDirectory(File dir) {
    	return dir.exists() || dir.mkdir();    	
    }
	
	public static File getDownloadsDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}
	
	/**
	 * Returns null if the Downloads directory cannot be created.
	 */
	public static String getDownloadFilePath(String fileName) {
		File downloadFileDir = getDownloadsDirectory();
		if (!ensureDirectory(downloadFileDir)) {
			return null;
		}
		// Only the path is built; the file itself is not created.
		File downloadFile = new File(getDownloadsDirectory(), fileName);
		return downloadFile.getPath();		
	}
	
}
