package ru.wellalix.restaurant.util;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A helper class for writing data to files.
 */
public final class Base64FileWriter {
	/**
	 * Writes specified data to the specified path that is a subdirectory of a
	 * main application directory of the provided application context.
	 * @param context The application context that defines the application
	 * directory.
	 * @param dirName The path of the subdirectory for the specified file to be
	 * written to.
	 * @param fileName The name of the file.
	 * @param fileData The file data to be written.
	 */
	public static void saveBase64File(final Context context, 
			final String fileName, final String dirName, 
			final String fileData) {
		// Decoding runs before any directory or file is created, so input that Base64.decode
		// rejects leaves nothing on disk.
		byte[] photoBytes = Base64.decode(fileData, Base64.DEFAULT);
		File srcDir = new File(context.getExternalFilesDir(null), dirName);
		if (!srcDir.exists()) {
			// mkdir creates only the last path element, so dirName must be a single level under
			// the external files directory.
			srcDir.mkdir();
		}
		File srcFile = new File(srcDir, fileName);
		BufferedOutputStream bos = null;
		try {
			// FileOutputStream truncates an existing file with the same name.
			bos = new BufferedOutputStream(new FileOutputStream(srcFile));
			bos.write(photoBytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// bos is null only when the file could not be opened.
			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
