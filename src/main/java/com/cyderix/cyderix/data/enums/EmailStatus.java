/*
 * Email address states; with no wire values, valueOf needs the exact name.
 */
package com.cyderix.cyderix.data.enums;

public enum EmailStatus {
	
	New,
	Validated,
	Bounced;
	
}
