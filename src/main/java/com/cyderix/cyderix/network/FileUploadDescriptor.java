package com.cyderix.cyderix.network;

/**
 * This is container class used to hold the information necessary for file uploads.
 */
public class FileUploadDescriptor {

    private String postKey;
    private String filePath;

    /**
     * Pairs the form field key with the path of the file to upload. Both are stored as given, with
     * no checks.
     */
    public FileUploadDescriptor(String postKey, String filePath) {
        this.postKey = postKey;
        this.filePath = filePath;
    }

    public String getPostKey() {
        return postKey;
    }

    public String getFilePath() {
        return filePath;
    }


}
