/*
 * Keeps a bounded on-disk cache with one file per URI, and deletes the least recently stored files
 * once the file count goes over a limit. The constructor creates the directory and loads any files
 * already in it. put copies a stream into a file named from the encoded URI, moves that name to
 * the front of recentFilesList and trims the tail. get and has only look up and never change the
 * order. If the directory cannot be created, isSetupComplete stays false, and get, put, clear and
 * getSize return null or zero or do nothing.
 */
package com.cyderix.zaframework.util;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class LruDiskCache {
	private boolean isSetupComplete;
	private String cacheDirectoryPath;
	private int maxCacheSize;
	/**
	 * File names ordered by put, with the most recent at index 0; eviction takes from the end, and
	 * the limit counts files, not bytes.
	 */
	private LinkedList<String> recentFilesList = new LinkedList<String>();

	public LruDiskCache(String path, int max_cache_size) {
		cacheDirectoryPath = path;
		maxCacheSize = max_cache_size;

		// Create cache dir
		File cacheDirectoryFile = new File(cacheDirectoryPath);
		cacheDirectoryFile.mkdirs();

		if(cacheDirectoryFile.exists() && cacheDirectoryFile.isDirectory()) {
			File[] listOfFiles = cacheDirectoryFile.listFiles();

			if(listOfFiles != null) {
				for (File file : listOfFiles) {
					recentFilesList.add(file.getName());
				}
			}

			// Mark setup as complete.
			isSetupComplete = true;

			// Delete extraneous entries.
			deleteExtraEntries();
		} else {
			isSetupComplete = false;
		}
	}

	public int getSize() {
		int fileCount = 0;
		if(!isSetupComplete) {
			fileCount = 0;
		} else {
			fileCount = recentFilesList.size();
		}

		return fileCount;
	}

	/**
	 * Answers from the in-memory name list, not the disk, so only files found at start-up or
	 * stored by put count.
	 */
	public boolean has(String uri) {
		File file = this.getFileByURI(uri);
		return recentFilesList.contains(file.getName());
	}

	public String get(String uri) {
		String filePath = null;
		
		if(isSetupComplete && uri != null) {
			File file = getFileByURI(uri);
			if (file.exists()) {
				filePath = file.getAbsolutePath();
			}
		}
		
		return filePath;
	}

	public String put(String uri, InputStream inputStream) {
		String filePath = null;
	
		if(isSetupComplete && uri != null && inputStream != null) {
			File file = getFileByURI(uri);
			// An existing entry only moves to the front; in this branch the stream is neither read
			// nor closed, so it stays with the caller.
			if(file.exists()) {
				bringFileToFront(file);
				filePath = file.getAbsolutePath();
			} else {

				try {
					if (file.createNewFile()) {
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len;

						try {
							// A read error stops the copy and removes the partial file; nothing
							// is cached and null is returned.
							while ((len = inputStream.read(buffer)) > -1) {
								fileOutputStream.write(buffer, 0, len);
							}
						} catch (IOException a) {
							/* Stop copying; discard what was written so far */
							try {
								fileOutputStream.close();
							} catch (IOException c) { /* Ignore close failure */ }
							file.delete();
							return filePath;
						} finally {
							try {
								inputStream.close();
							} catch (IOException b) { /* Ignore close failure */ }
						}

						fileOutputStream.flush();
						fileOutputStream.close();
					} else {
						return filePath;
					}

				} catch (IOException e) {
					// We merely do not cache the file.
					return filePath;
				}

				// Recency and eviction run only after a full copy, and the trim comes after the
				// move to the front, so with a limit of 2 and list [b, a], storing c gives [c, b]
				// and deletes a.
				if (file.exists()) {
					bringFileToFront(file);
					deleteExtraEntries();
					filePath = file.getAbsolutePath();
				}
			}
		}
		return filePath;
	}

	public void clear() {
		if(isSetupComplete) {
			File cacheDirectoryFile = new File(cacheDirectoryPath);

			File[] listOfFiles = cacheDirectoryFile.listFiles();
			if(listOfFiles != null) {
				for (File file : listOfFiles) {
					file.delete();
				}
			}

			recentFilesList.clear();
		}
	}

	private File getFileByURI(String uri) {
		// Uri.encode escapes "/" and ":", so a whole URI becomes one file name directly under the
		// cache directory.
		String path = String.format("%s/%s", cacheDirectoryPath, Uri.encode(uri));
		return new File(path);
	}

	private void bringFileToFront(File file) {
		recentFilesList.remove(file.getName());
		recentFilesList.add(0, file.getName());
	}

	private void deleteExtraEntries() {
		while(getSize() > maxCacheSize) {
			String fileName = recentFilesList.removeLast();

			String path = String.format("%s/%s", cacheDirectoryPath, fileName);
			File file = new File(path);
			file.delete();
		}
	}
}
