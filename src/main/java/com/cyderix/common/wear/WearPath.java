package com.cyderix.common.wear;

/**
 * The paths of the data items and messages the handheld and the wearable exchange over the Wear data layer.
 */
public enum WearPath {
	/** Data item (handheld to wearable): a notification to show, with "title" and "body". */
	WEAR_START_PATH("/start"),
	/** Data item (handheld to wearable): the carousel candidates, the interested guids and the user's genders. */
	WEAR_DATA_PATH("/data"),
	/** Message (wearable to handheld): asks for the carousel; the payload is the screen size. */
	WEAR_REQUEST_PATH("/request"),
	/** Data item (wearable to handheld), one per request: asks for a candidate's image. */
	WEAR_REQUEST_ASSET_PATH("/request_asset"),
	/** Data item (handheld to wearable): a candidate's image. */
	WEAR_ASSET_PATH("/asset"),
	/** Data item (wearable to handheld): an answer to a candidate. */
	WEAR_RESPONSE_PATH("/response"),
	/** Data item (wearable to handheld): an answer to a candidate who is interested in the user. */
	WEAR_INTERESTED_RESPONSE_PATH("/interested_response"),
	/** Message (handheld to wearable): the user has to sign in on the handheld. */
	WEAR_NEED_SIGN_IN("/need_sign_in"),
	/** Message (handheld to wearable): the user's credentials changed ("true" or "false"). */
	WEAR_CREDENTIALS_CHANGED("/credentials_changed"),
	/** Message (wearable to handheld): opens the app on the handheld at a target. */
	WEAR_LAUNCH_CYDERIX("/launch_cyderix"),
	/** Message (wearable to handheld): a tracking event. */
	WEAR_TRACKING_EVENTS("/tracking_events"),
	/** Message (wearable to handheld): an exception the wearable app met. */
	WEAR_ERROR("/error");

	private final String value;

	private WearPath(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}

	/**
	 * Returns the path equal to the given one, or null.
	 */
	public static WearPath enumOf(String value) {
		for (WearPath thisValue : WearPath.values()) {
			if (thisValue.value.equals(value)) {
				return thisValue;
			}
		}
		return null;
	}

	/**
	 * Returns the path a data item's path is on: equal to it or under it (an item made with an
	 * auto-appended id), or null.
	 */
	public static WearPath fromPath(String path) {
		for (WearPath thisValue : WearPath.values()) {
			if (thisValue.value.equals(path) || (path != null && path.startsWith(thisValue.value + "/"))) {
				return thisValue;
			}
		}
		return null;
	}
}
