package com.melrolia.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/** Deletes a file, or a folder with all it holds; a missing one is no error. */
	public static void delete(String path) throws IOException {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, so only folders recurse.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + path);
		}
	}

	/**
	 * Unpacks every entry of the zip stream into the folder and closes the
	 * stream; a broken zip, an entry the stream refuses, or one whose name
	 * leads out of the folder, ends the unpacking.
	 */
	public static void zipToFile(ZipInputStream zis, String folder) {
		byte[] buffer = new byte[8192];
		try {
			// The trailing separator keeps a sibling such as "out2" from passing the prefix test
			// meant for "out".
			String base = new File(folder).getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				// Canonical paths resolve ".." and links, so an entry like "../x" fails here and
				// stops the unpacking of all later entries.
				if (!file.getCanonicalPath().startsWith(base)) {
					throw new ZipException("Entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list a file before its folder entry, or have no folder entry at all.
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				try {
					int n;
					// The zip stream reads only up to the end of the current entry.
					while ((n = zis.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
			}
		}
	}
}
