package com.cyderix.zaframework.lang.test;

import com.cyderix.zaframework.lang.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit tests for {@link IOUtils} class
 */
public class IOUtilsTest extends TestCase {
	
	private String inputString;
	private ByteArrayInputStream byteArrayInputStream;
	private ByteArrayOutputStream byteArrayOutputStream;
	

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	public void setUp() throws Exception {
		super.setUp();
		
		inputString = String.valueOf("this is the input string");
		
		// getBytes uses the default charset. The test string is ASCII, so it is 24 bytes in any
		// common charset.
		byteArrayInputStream = new ByteArrayInputStream(inputString.getBytes());
		
		byteArrayOutputStream = new ByteArrayOutputStream();		
	}

	/**
	 * Function to check if contents of input stream is copied to output stream 
	 * successfully and no data is missed or repeated during the copying
	 */
	public void testCopyBytes() {
	
		try {
			// 24 is the character count of inputString, and equals its byte count because every
			// character is ASCII.
			Assert.assertEquals(24L, IOUtils.copy(byteArrayInputStream, byteArrayOutputStream));					
			Assert.assertEquals(inputString, byteArrayOutputStream.toString());
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

}
