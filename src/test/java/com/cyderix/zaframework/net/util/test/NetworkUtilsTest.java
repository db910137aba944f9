/*
 * JUnit TestCase whose only test method has an empty body.
 */
package com.cyderix.zaframework.net.util.test;

import junit.framework.TestCase;

public class NetworkUtilsTest extends TestCase {

	public void test() {
	}
}
