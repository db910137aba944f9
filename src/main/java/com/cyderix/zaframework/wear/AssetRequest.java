package com.cyderix.zaframework.wear;

/**
 * A wearable's request for the image at a URL, for the candidate with the given guid.
 */
public class AssetRequest {
	private final String url;
	private final String guid;

	public AssetRequest(String url, String guid) {
		this.url = url;
		this.guid = guid;
	}

	public String getUrl() {
		return url;
	}

	public String getGuid() {
		return guid;
	}
}
