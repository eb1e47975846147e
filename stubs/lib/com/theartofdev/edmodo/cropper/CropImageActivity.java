// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): the crop
// screen, written from the app's calls. It does no cropping: it hands the picked image back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Finishes at once. With a source image it returns RESULT_OK and, as the library does, the Uri of
 * a file in the cache directory that holds the (uncropped) image; a source it can't read is
 * handed back as it is. Without one it returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and an
 * error. The aspect ratio, guidelines and quality options are received but not applied.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        if (source != null) {
            result.putExtra(CropImage.EXTRA_RESULT_URI, copy(source));
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(CropImage.EXTRA_ERROR, new IllegalArgumentException("no image to crop"));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri copy(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            File cropped = File.createTempFile("cropped", ".jpg", getCacheDir());
            Files.copy(in, cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Uri.fromFile(cropped);
        } catch (IOException | RuntimeException e) {
            return source;
        }
    }
}
