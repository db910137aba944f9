/*
 * Built from another ZObject; the expiration time is changed by passing it to the parent's update
 * method under the EXPIRATION_TIME key.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.ZObject;

public class MutableInvisiblityMode extends InvisibilityMode {

	public MutableInvisiblityMode(ZObject zObject) {
		super(zObject);
	}

	public void setExpirationTimeInSeconds(Integer time) {
		update(InvisibilityMode.DescriptorKey.EXPIRATION_TIME, time);
	}

}
