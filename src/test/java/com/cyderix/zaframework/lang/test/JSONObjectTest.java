package com.cyderix.zaframework.lang.test;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.json.JSONObject;

/**
 * Unit tests for {@link com.cyderix.zaframework.lang.JSONObject} class
 *
 */
public class JSONObjectTest extends TestCase {

	private String jsonString;
	private ByteArrayInputStream byteArrayInputStream; 
	private JSONObject jsonObject;
	private Map<String, String> jsonMap;
	private com.cyderix.zaframework.lang.JSONObject mockJSONObject1;
	private com.cyderix.zaframework.lang.JSONObject mockJSONObject2;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	public void setUp() throws Exception {
		
		// There is one top-level key, "employees", so every constructor built from this string
		// should report length 1.
		jsonString = "{\"employees\":[{\"firstName\":\"John\",\"lastName\":\"Doe\" },{\"firstName\":\"Anna\",\"lastName\":\"Smith\"},{\"firstName\":\"Peter\",\"lastName\":\"Jones\"}]}";
		
		byteArrayInputStream = new ByteArrayInputStream(jsonString.getBytes());
		
		jsonObject = new JSONObject(jsonString);
		
		// LinkedHashMap keeps the insertion order of the keys. The merged output below still does
		// not follow that order.
		jsonMap = new LinkedHashMap<String, String>();
		jsonMap.put("Key1", "Value1");
		jsonMap.put("Key2", "Value2");
		// A map entry with a null value must still count toward length and has(), and must read as
		// null through isNull.
		jsonMap.put("Key3", null); //Since value for key3 is null it returns true for JSONObject.isNull()
	}
	
	/**
	 * Tests the Constructor creation of JSONObject class which takes another JSONObject as parameter
	 */
	public void testConstructorWithJSONObject(){
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonObject);
		Assert.assertEquals(1, mockJSONObject1.length()); // This is the count of objects		
	}
	
	/**
	 * Tests the Constructor creation of JSONObject class which takes a string parameter
	 */
	public void testConstructorWithStringParameter(){
		
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonString);
		Assert.assertEquals(1, mockJSONObject1.length());		
	}
	
	/**
	 * Tests the Constructor creation of JSONObject class which takes an InputStream as parameter
	 */
	public void testConstructorWithInputStreamParameter(){
		
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(byteArrayInputStream);
		Assert.assertEquals(1, mockJSONObject1.length());	
	}
	
	/**
	 * Tests the Constructor creation of JSONObject class which takes a Map as parameter.
	 * Tests the {@link com.cyderix.zaframework.lang.JSONObject#has(String)} method
	 */
	public void testConstructorWithMapParameter(){
		
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonMap);
		Assert.assertEquals(3, mockJSONObject1.length());
		Assert.assertTrue(mockJSONObject1.has("Key1"));
		Assert.assertTrue(mockJSONObject1.has("Key2"));
		Assert.assertTrue(mockJSONObject1.has("Key3"));	
	}

	/**
	 * Tests the Constructor creation of JSONObject class which takes a Map as parameter.
	 * Tests the {@link com.cyderix.zaframework.lang.JSONObject#isNull(String)} method	  
	 */
	public void testIsNullMethod(){
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonMap);
		Assert.assertTrue(mockJSONObject1.isNull("Key3"));
	}
	
	/**
	 * Tests the Constructor creation of JSONObject class which takes a Map as parameter.
	 * Tests the {@link com.cyderix.zaframework.lang.JSONObject#keys()} method
	 */
	public void testKeys(){
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonMap);
		Set<String> keys = mockJSONObject1.keys();
		Assert.assertTrue(keys.contains("Key1"));
		Assert.assertTrue(keys.contains("Key2"));
		Assert.assertTrue(keys.contains("Key3"));	
	}
	
	/**
	 * Tests the {@link com.cyderix.zaframework.lang.JSONObject#merge(com.cyderix.zaframework.lang.JSONObject, com.cyderix.zaframework.lang.JSONObject)}
	 */
	public void testMerge() throws Exception {
		
		// The expected text holds the merged keys: Key2 and Key1, but not the null Key3. Both sides
		// are written by the same JSON library, so its key ordering does not matter.
		String mergedString = "{\"Key2\":\"Value2\",\"Key1\":\"Value1\",\"employees\":[{\"firstName\":\"John\",\"lastName\":\"Doe\"},{\"firstName\":\"Anna\",\"lastName\":\"Smith\"},{\"firstName\":\"Peter\",\"lastName\":\"Jones\"}]}";
		mockJSONObject1 = new com.cyderix.zaframework.lang.JSONObject(jsonString);
		mockJSONObject2 = new com.cyderix.zaframework.lang.JSONObject(jsonMap);
		// merge combines the keys of both objects, and its result replaces mockJSONObject1.
		mockJSONObject1 = com.cyderix.zaframework.lang.JSONObject.merge(mockJSONObject1, mockJSONObject2);
		Assert.assertEquals(new JSONObject(mergedString).toString(), mockJSONObject1.toString());
	}
}
