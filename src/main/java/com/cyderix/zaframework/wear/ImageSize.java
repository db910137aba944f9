package com.cyderix.zaframework.wear;

/**
 * The size of the images a wearable asks for, read from its "WIDTHxHEIGHT" text.
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(String sizeInfo) {
		String[] parts = sizeInfo.split("x");
		this.width = Integer.parseInt(parts[0].trim());
		this.height = Integer.parseInt(parts[1].trim());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
