// Stand-in for dhaval2404's ImagePicker (com.github.dhaval2404:imagepicker 2.x, not served by any
// registry here): the extra keys ImagePickerActivity reads and writes, and result helpers.
package com.github.dhaval2404.imagepicker;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ImagePicker {
    /** Result code sent back when the picture could not be read or saved. */
    public static final int RESULT_ERROR = 64;

    public static final String EXTRA_IMAGE_PROVIDER = "extra.image_provider";
    public static final String EXTRA_MIME_TYPES = "extra.mime_types";
    public static final String EXTRA_CROP = "extra.crop";
    public static final String EXTRA_CROP_X = "extra.crop_x";
    public static final String EXTRA_CROP_Y = "extra.crop_y";
    public static final String EXTRA_MAX_WIDTH = "extra.max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    public static final String EXTRA_IMAGE_MAX_SIZE = "extra.image_max_size";
    public static final String EXTRA_SAVE_DIRECTORY = "extra.save_directory";
    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_FILE_PATH = "extra.file_path";

    private ImagePicker() {
    }

    /** The error message of a RESULT_ERROR result, or a generic one. */
    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    /** The saved picture of a RESULT_OK result, or null. */
    public static File getFile(Intent data) {
        if (data == null) return null;
        String path = data.getStringExtra(EXTRA_FILE_PATH);
        if (path != null) return new File(path);
        Uri uri = data.getData();
        return uri != null && uri.getPath() != null ? new File(uri.getPath()) : null;
    }
}
