/*
 * Pairs an image URI with a download priority. Equality and hashing use only the URI, so
 * ImageService's list lookups match a request for the same URI whatever its priority.
 */
package com.cyderix.cyderix.services.image;

class ImageRequest {

    private String uri;
    private ImagePriority priority;

    public ImageRequest(String uri, ImagePriority priority) {
        this.uri = uri;
        this.priority = priority;
    }

    public String getUri() {
        return uri;
    }

    public ImagePriority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;

        if (this != o) {
            if (o == null || getClass() != o.getClass()){
                isEqual = false;
            } else {
                ImageRequest that = (ImageRequest) o;

                // Two null URIs count as equal.
                if (uri != null ? !uri.equals(that.uri) : that.uri != null){
                    isEqual = false;
                }
            }
        }

        return isEqual;

    }

    @Override
    public int hashCode() {
        return uri != null ? uri.hashCode() : 0;
    }
}
