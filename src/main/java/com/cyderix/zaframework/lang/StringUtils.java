package com.cyderix.zaframework.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * utility class for strings
 */
public class StringUtils {
	/**
	 * ellipsize a string in the middle, preserving the last N characters
	 * @param input the input string to ellipsize
	 * @param maxLength the length to trim <i>input</i> to
	 * @param lengthAfterEllipsis length of input to put after the ellipsis
	 * @return the ellipsized string
	 */
	public static String ellipsize( String input, int maxLength, int lengthAfterEllipsis ) {
		// A null input gives null; an input no longer than maxLength comes back unchanged.
		if( input != null ) {
			if( input.length() > maxLength ) {
				// The result is maxLength + 1 characters long, counting the ellipsis. For example,
				// "abcdefghij" with maxLength 6 and lengthAfterEllipsis 2 gives "abcd…ij". If
				// lengthAfterEllipsis is greater than maxLength, the first substring throws.
				return String.format( "%s\u2026%s", 
								input.substring( 0, maxLength - lengthAfterEllipsis ),
								(lengthAfterEllipsis > 0) ?
								    input.substring( input.length() - lengthAfterEllipsis ) :
								    "" );
			}
		} else {
			return null;
		}
		
		return input;
	}
	
	/**
	 * read a stream into a string, using the default encoding
	 * 
	 * @param inputStream the input stream to read
	 * @return the string
	 */
	public static String stringFromInputStream(InputStream inputStream) {
		String inputString = null;
		// This reader uses the platform default charset. A null stream is passed on as a null
		// reader, so the result is null.
		InputStreamReader inputStreamReader =
				(inputStream != null) ? new InputStreamReader(inputStream) : null;
		
		inputString = stringFromInputStreamReader( inputStreamReader );

		return inputString;
	}

	/**
	 * read a stream into a string with a given character set
	 * 
	 * @param inputStream the input stream to read
	 * @param encodingCharset the charset (ex: UTF-8) encoding of the stream
	 * @return the string
	 */
	public static String stringFromInputStream(InputStream inputStream, String encodingCharset) {
		String inputString = null;
		InputStreamReader inputStreamReader = null;
		if( inputStream != null ) {
			try {
				// If the charset name is unsupported, the platform default is used instead of
				// failing. A null charset name is not caught here.
				inputStreamReader = new InputStreamReader( inputStream, encodingCharset);
			} catch( UnsupportedEncodingException unsupportedEncodingException ) {
				inputStreamReader = new InputStreamReader(inputStream);
			}
		}
		
		inputString = stringFromInputStreamReader( inputStreamReader );
		
		return inputString;
	}
		
	/**
	 * read from an InputStreamReader and return a string representation of its contents
	 * 
	 * @param inputStreamReader the reader to read from; closed when done
	 * @return a String, or null if the reader is null or a read fails
	 */
	private static String stringFromInputStreamReader( InputStreamReader inputStreamReader ) {
		// The reader is always closed, even after a read failure. An IOException part way through
		// gives null rather than the text read so far.
		String inputString = null;
		if( inputStreamReader != null ) {
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder builder = new StringBuilder();
	
			char[] buffer = new char[1024];
			try {
				int numRead = 0;
				// read returns -1 only at end of stream, so a read of 0 just appends nothing and
				// the loop goes on.
				while( (numRead = reader.read(buffer)) > -1 ) {
					builder.append(buffer, 0, numRead);
				}
			} catch( IOException e ) {
				return null;
			} finally {
				try {
					inputStreamReader.close();
				} catch( IOException e ) {	
				}
			}
			// An empty stream gives "", not null.
			inputString = builder.toString();
		}
		
		return inputString;
	}
}
