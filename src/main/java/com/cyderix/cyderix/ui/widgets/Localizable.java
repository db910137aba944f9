/*
 * A contract for values that render as text which can depend on the user's gender.
 */
package com.cyderix.cyderix.ui.widgets;

import com.cyderix.cyderix.data.enums.user.Gender;

public interface Localizable {
	String toLocalizedString(Gender userGender);
}
