/*
 * Lists the app stores a build can target; Constants.APP_MARKET picks one.
 */
package com.cyderix.cyderix.data.enums;

public enum AppMarket {
	
	AMAZON,
	GOOGLE;
	
}
