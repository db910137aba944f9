package com.cyderix.zaframework.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/**
	 * Mutable; copy() reads it on every call.
	 */
	public static int BUFFER_SIZE = 1024;

	/**
	 * Reads all the data from the input stream and writes it to the output
	 * stream.
	 *
	 * @throws IOException
	 */
	public static long copy(InputStream is, OutputStream os) throws IOException {
		// Copies until read() returns -1 and returns the byte count; neither stream is closed.
		long count = 0;
		byte[] buf = new byte[BUFFER_SIZE];
		do {
			int n = is.read(buf);
			if (-1 == n) {
				break;
			}
			os.write(buf, 0, n);
			count += n;
		} while (true);
		return count;
	}
}
