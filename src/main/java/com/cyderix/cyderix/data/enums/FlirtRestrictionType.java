/*
 * Kinds of flirt restriction with no wire values; valueOf needs the exact name.
 */
package com.cyderix.cyderix.data.enums;

public enum FlirtRestrictionType {

	Email,
	Mobile,
	Password,
	MegaFlirtPhoto;
}
