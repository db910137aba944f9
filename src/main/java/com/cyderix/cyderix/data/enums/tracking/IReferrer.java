package com.cyderix.cyderix.data.enums.tracking;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.data.enums.events.AnalyticsLocation;

/**
 * Common type for tracking referrer codes, so a Page or a Referrer constant can stand wherever a
 * referrer code or an analytics location is expected.
 */
public interface IReferrer extends IStringValuedEnum, AnalyticsLocation {

}
