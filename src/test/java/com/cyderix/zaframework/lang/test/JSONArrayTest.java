package com.cyderix.zaframework.lang.test;

import com.cyderix.zaframework.lang.JSONArray;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit tests for {@link JSONArray} class
 *
 */
public class JSONArrayTest extends TestCase {
	
	private String jsonString;
	private List<String> jsonList;
	private ByteArrayInputStream byteArrayInputStream;
	private JSONArray mockJSONArray;
	

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	public void setUp() throws Exception {
		super.setUp();
		
		// The array holds two elements, so valid indices are 0 and 1.
		jsonString = "[\"GML\", \"XML\"]";
		
		jsonList = new ArrayList<String>();
		jsonList.add("String1");
		jsonList.add("String2");
		jsonList.add("String3");
		
		// This stream holds the same two-element array, read through the InputStream constructor.
		byteArrayInputStream = new ByteArrayInputStream(jsonString.getBytes());			
	}
	
	/**
	 * Tests the default constructor creation of JSONArray class
	 */
	public void testDefaultConstructorCreation() {
		
		mockJSONArray = new JSONArray();
		
		Assert.assertNotNull(mockJSONArray);
	}
	
	/**
	 * Tests the Constructor creation of JSONArray class which takes String as parameter
	 */
	public void testConstructorWithStringParameter(){
		
		mockJSONArray = new JSONArray(jsonString);
		
		Assert.assertNotNull(mockJSONArray);
		// The length counts the two string elements.
		Assert.assertEquals(2, mockJSONArray.length()); // This is the count of array elements		
	}
	
	/**
	 * Tests the Constructor creation of JSONArray class which takes a Collection as parameter
	 * Tests the {@link JSONArray#getString(int)} and {@link JSONArray#isNull(int)} methods
	 */
	public void testConstructorWithCollectionParameter(){
		
		mockJSONArray = new JSONArray(jsonList);
		
		Assert.assertEquals(3, mockJSONArray.length());
		Assert.assertEquals("String1", mockJSONArray.getString(0)); // Testing the getString() method
		Assert.assertEquals("String2", mockJSONArray.getString(1));
		Assert.assertEquals("String3", mockJSONArray.getString(2));
		// Index 3 is past the end of the three-element list. isNull is expected to return true
		// there rather than throw.
		Assert.assertTrue(mockJSONArray.isNull(3)); // Testing the isNull() method
	}

	/**
	 * Tests the Constructor creation of JSONArray class which takes InputStream object as parameter
	 */
	public void testConstructorWithInputStreamParameter(){
		
		mockJSONArray = new JSONArray(byteArrayInputStream);
		
		Assert.assertEquals(2, mockJSONArray.length());
		// Index 2 is one past the end of the two-element array and is reported as null.
		Assert.assertTrue(mockJSONArray.isNull(2));			
	}
}
