package app.util;

import android.os.Environment;

import java.io.File;

public abstract class StorageHelper {

    /**
     * exists() is also true for a plain file, and mkdir() creates only one level.
     */
    private static boolean ensureDirectory(File dir) {
    	return dir.exists() || dir.mkdir();    	
    }
	
	public static File getDownloadsDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}
	
	/**
	 * Returns null if either the Downloads directory or the fileName entry inside it cannot be
	 * created. The returned path is itself created as a directory when it does not exist.
	 */
	public static String getDownloadFilePath(String fileName) {
		File downloadFileDir = getDownloadsDirectory();
		if (!ensureDirectory(downloadFileDir)) {
			return null;
		}
		File downloadFile = new File(getDownloadsDirectory(), fileName);
		if (!ensureDirectory(downloadFile)) {
			return null;
		}
		return downloadFile.getPath();		
	}
	
}
