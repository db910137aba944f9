/*
 * Callback through which ImageService delivers a requested URI's cached file path.
 */
package com.cyderix.cyderix.services.image;

public interface ImageServiceClient {

    void onImageLoaded(String requestUri, String imageFileUri);

}
