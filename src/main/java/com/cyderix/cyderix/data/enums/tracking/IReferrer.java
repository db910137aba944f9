package com.cyderix.cyderix.data.enums.tracking;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

/**
 * Common type for tracking referrer codes, so a Page or a Referrer constant can stand wherever a
 * referrer code is expected.
 */
public interface IReferrer extends IStringValuedEnum {

}
