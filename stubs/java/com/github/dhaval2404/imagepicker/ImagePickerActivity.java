// Stand-in for dhaval2404's ImagePicker (com.github.dhaval2404:imagepicker 2.x, not served by any
// registry here). Takes a picture from the camera or the gallery, crops it (through the uCrop
// stand-in) when asked, shrinks it to the asked size, and sends it back as a file Uri in the
// result's data, the way the library does, so callers read result.data?.data and its path.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {
    private static final int REQUEST_CAMERA = 4281;
    private static final int REQUEST_GALLERY = 4261;
    private static final String STATE_CAMERA_FILE = "state.camera_file";

    private File cameraFile;

    /** Authority of the FileProvider the manifest declares for camera output. */
    public static String authority(Activity activity) {
        return activity.getPackageName() + ".imagepicker.provider";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (path != null) cameraFile = new File(path);
            return;
        }
        Object provider = getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_PROVIDER);
        if (provider == ImageProvider.CAMERA) startCamera();
        else startGallery();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
    }

    private void startCamera() {
        try {
            cameraFile = newFile("camera");
            Uri output = FileProvider.getUriForFile(this, authority(this), cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
            setError("Camera not available: " + e.getMessage());
        }
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
        if (mimeTypes != null && mimeTypes.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            setError("Gallery not available");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                onPicked(cameraFile);
            } else if (requestCode == REQUEST_GALLERY) {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) throw new IOException("No image picked");
                File file = newFile("gallery");
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("Cannot read " + uri);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                onPicked(file);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri output = UCrop.getOutput(data);
                if (output == null || output.getPath() == null) throw new IOException("Crop failed");
                setResult(compress(new File(output.getPath())));
            }
        } catch (IOException e) {
            setError(e.getMessage());
        }
    }

    private void onPicked(File file) throws IOException {
        if (file == null || !file.exists()) throw new IOException("No image taken");
        turnUpright(file);
        Intent extras = getIntent();
        if (extras.getBooleanExtra(ImagePicker.EXTRA_CROP, false)) {
            UCrop crop = UCrop.of(Uri.fromFile(file), Uri.fromFile(newFile("crop")));
            float x = extras.getFloatExtra(ImagePicker.EXTRA_CROP_X, 0f);
            float y = extras.getFloatExtra(ImagePicker.EXTRA_CROP_Y, 0f);
            if (x > 0f && y > 0f) crop.withAspectRatio(x, y);
            int w = extras.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
            int h = extras.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
            if (w > 0 && h > 0) crop.withMaxResultSize(w, h);
            crop.start(this);
        } else {
            setResult(compress(file));
        }
    }

    /** A camera may store its picture sideways with a tag saying how to turn it; turns it upright. */
    private static void turnUpright(File file) throws IOException {
        int degrees = new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        Bitmap bitmap = degrees == 0 ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) return;
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Shrinks the picture to max width/height and, lowering the JPEG quality, to the max size in
     * bytes. A picture within all limits (or with none asked) is returned as it is.
     */
    private File compress(File file) throws IOException {
        Intent extras = getIntent();
        int maxWidth = extras.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = extras.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxSize = extras.getLongExtra(ImagePicker.EXTRA_IMAGE_MAX_SIZE, 0L);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        boolean tooWide = maxWidth > 0 && maxHeight > 0 && (bounds.outWidth > maxWidth || bounds.outHeight > maxHeight);
        boolean tooBig = maxSize > 0 && file.length() > maxSize;
        if (bounds.outWidth <= 0 || (!tooWide && !tooBig)) return file;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (tooWide && bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return file;
        if (tooWide && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File out = newFile("compressed");
        for (int quality = 90; ; quality -= 10) {
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            if (maxSize <= 0 || out.length() <= maxSize || quality <= 30) break;
        }
        return out;
    }

    private File newFile(String kind) throws IOException {
        String dir = getIntent().getStringExtra(ImagePicker.EXTRA_SAVE_DIRECTORY);
        File folder = dir != null ? new File(dir) : new File(getCacheDir(), "image_picker");
        if (!folder.exists() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
        return new File(folder, "IMG_" + kind + "_" + System.currentTimeMillis() + ".jpg");
    }

    private void setResult(File file) {
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        intent.putExtra(ImagePicker.EXTRA_FILE_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setError(String message) {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, intent);
        finish();
    }
}
