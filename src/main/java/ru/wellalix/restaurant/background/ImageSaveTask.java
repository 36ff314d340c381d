/*
 * Decodes a Base64 photo and writes it as a file into a named folder under the app's external
 * files directory. The folder is created if missing. The file is written only when its canonical
 * path lies inside that folder, and write and close errors are printed rather than thrown.
 */
package ru.wellalix.restaurant.background;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaveTask implements Runnable {
	private final Context context;

	private final String folder;

	private final String origName;

	private final String encodedPhoto;

	public ImageSaveTask(Context context, String origName, String folder, String encodedPhoto) {
		super();
		this.context = context;
		this.origName = origName;
		this.folder = folder;
		this.encodedPhoto = encodedPhoto;
	}

	@Override
	public final void run() {
		// Malformed input throws IllegalArgumentException, which this
		// method does not catch.
		byte[] data = Base64.decode(this.encodedPhoto, Base64.DEFAULT);
		File folder = new File(this.context.getExternalFilesDir(null), this.folder);
		if(!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(folder, this.origName);
		// Rejects names that resolve outside the folder: for example, a name of ../a.jpg returns
		// here without writing anything.
		if (!isInsideFolder(folder, file)) {
			return;
		}
		BufferedOutputStream in = null;

		try {
			in = new BufferedOutputStream(new FileOutputStream(file));
			in.write(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." parts are resolved first. The separator is appended so
	 * that a sibling folder such as images2 does not pass as being inside images. Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
