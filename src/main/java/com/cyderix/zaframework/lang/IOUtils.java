/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks and returns the
 * byte count; neither stream is closed or flushed here.
 */
package com.cyderix.zaframework.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	public static int KILOBYTE = 1024;
	
	public static long copy(final InputStream source, final OutputStream target) throws IOException {
		long nread = 0L;
		final byte[] buf = new byte[KILOBYTE];
		int n;
		while ((n = source.read(buf)) != -1) {
			target.write(buf, 0, n);
			nread += n;
		}
		
		return nread;
	}
}
