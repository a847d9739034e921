/*
 * Empties a storage folder recursively, leaving the folder itself.
 */
package com.brarovia.project_dance.tools;

import java.io.File;

/**
 * Storage helpers.
 */
public class SDTool {
	/** Deletes everything inside the folder at path, the folder itself staying. */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing path or a non-folder, and then nothing is deleted.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delAllFile(f.getPath());
			}
			f.delete();
		}
	}
}
