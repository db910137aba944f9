package com.cyderix.zaframework.lang.test;

import com.cyderix.zaframework.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Basic test cases for {@link StringUtils}
 */
public class StringUtilsTest extends TestCase {
	/**
	 * Return a string containing all letter characters in a set.
	 * Only letter characters that can be encoded in the given character set are included.
	 * 
	 * @param charsetName a charset name (UTF-8, UTF-16, etc)
	 * @return String containing all letter characters.
	 */
	private static String allLetterCharactersInSet( String charsetName ) {

		// The loop stops below 0xFFFF, so that char is never tested; running to <= would never end
		// because a char cannot exceed 0xFFFF. Surrogate halves fail canEncode on their own, so
		// the result holds only BMP letters that round-trip.
		CharsetEncoder charsetEncoder = Charset.forName(charsetName).newEncoder();
        StringBuilder result = new StringBuilder();
        for ( char c=0; c < 0xFFFF; c++ ) {
        	if ( charsetEncoder.canEncode(c) && Character.isLetter(c) ) {
        		result.append(c);
        	}
        }
        
        return result.toString();

	}
	// test a null input stream
	public void testStringFromInputStreamInvalidParam() {
		String result = StringUtils.stringFromInputStream(null);
		Assert.assertNull(result);
	}

	// test converting an input stream in UTF-8 character set
	public void testUTF8StringFromInputStream() {
		String charSetName = "UTF-8";
		String charactersString = allLetterCharactersInSet( charSetName );
		
		ByteArrayInputStream byteArrayInputStream = null;
        try {
       		// Letters that cannot be encoded are already filtered out, so getBytes should not
       		// replace any character. That keeps the decoded text equal to the original.
       		byteArrayInputStream = new ByteArrayInputStream(charactersString.getBytes(charSetName));
        } catch ( Exception ex ) {
        	Assert.fail(String.format("exception thrown: %s", ex.toString()));
        }
        
        Assert.assertTrue(byteArrayInputStream instanceof ByteArrayInputStream);

        // The named-charset overload must decode with the same charset used for encoding. An
        // unsupported name would silently fall back to the default charset and break the
        // comparison.
        String result = StringUtils.stringFromInputStream(byteArrayInputStream, charSetName);
        Assert.assertEquals(charactersString, result);
	}

	// test converting an input stream in UTF-16 character set
	public void testUTF16StringFromInputStream() {
		String charSetName = "UTF-16";
		String charactersString = allLetterCharactersInSet( charSetName );
		
		ByteArrayInputStream byteArrayInputStream = null;
        try {
       		// Java's UTF-16 encoder writes a byte order mark. The decoder for the same charset
       		// name consumes it, so the round trip compares equal.
       		byteArrayInputStream = new ByteArrayInputStream(charactersString.getBytes(charSetName));
        } catch ( Exception ex ) {
        	Assert.fail(String.format("exception thrown: %s", ex.toString()));
        }
        
        Assert.assertTrue(byteArrayInputStream instanceof ByteArrayInputStream);

        String result = StringUtils.stringFromInputStream(byteArrayInputStream, charSetName);
        Assert.assertEquals(charactersString, result);
	}
}
