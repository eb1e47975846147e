/*
 * Callback pair reporting an image upload's resulting path or error message.
 */
package com.mm.parentconcern.model;

public interface UploadImageListener {
    public abstract void onUploadComplete(String path);
    public abstract void onUploadFailure(String errorMessage);

}
