/*
 * Copies each named asset into the app's files directory under the same relative path, reads each
 * copy back, and reports the outcome to a FileIOListener. copyAssetsToFiles walks the paths in
 * order: each path that copies without error adds a FileData of its name and read-back bytes,
 * while a failure is recorded and the loop moves on. The listener gets the combined FileIOResult
 * once, and computeResult returns that same object. When execution is refused, onRejected sends
 * the RejectedExecutionException with a null file list instead.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

final class CopyAssetsTask extends BackgroundTask {
    private static final byte[] ENCODED_DATA = {
            100, 2, -24, 109, 3, -10, -5, 5, -1, 66, -86, 3, 77, -69, -14, -3, -11, 87, -67, -20,
            -2, 12, -17, 82, -72, -5, -5, 5, 41, 24, -46, -3, -11, 54, -52, -2, 12, -17, 44, -37,
            -5, 5, 15, -29, 39, -37, -5, 5, -16, 45, -39, -11, 28, -15, -20, 6
    };
    private final Context context;
    private final FileIOListener callback;

    public CopyAssetsTask(Context context, FileIOListener callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Moves bytes in 1 KB chunks until read returns -1, and neither flushes nor closes the
     * streams, which is left to the caller. A 2,500-byte asset takes three writes of 1024, 1024
     * and 452 bytes.
     */
    private static void copyStream(InputStream source, FileOutputStream target) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = source.read(buffer)) != -1) {
            target.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Holds only the most recent failure. If two of three paths fail, the result has the one
     * successful FileData and the second failure's exception.
     */
    private FileIOResult copyAssetsToFiles(String... filePaths) {
        ArrayList<FileData> results = new ArrayList<>();
        Exception error = null;
        AssetManager assetManager = this.context.getAssets();

        for (String filePath : filePaths) {
            try {
                InputStream inputStream = assetManager.open(filePath);

                try {
                    // FileOutputStream creates or truncates the target, and a path whose
                    // subdirectories don't exist in the files directory fails here with
                    // FileNotFoundException.
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(this.context.getFilesDir(), filePath));

                    try {
                        InputStream fileInputStream = new FileInputStream(new File(this.context.getFilesDir(), filePath));

                        try {
                            copyStream(inputStream, fileOutputStream);
                            fileOutputStream.flush();

                            // read copied file
                            byte[] copiedFile = new byte[fileInputStream.available()];
                            fileInputStream.read(copiedFile);
                            results.add(new FileData(filePath, copiedFile));
                        } catch (Throwable cause) {
                            // Each nested catch closes only the stream opened at its own level,
                            // attaches any close failure to the original as suppressed, and
                            // rethrows. An error therefore closes every open stream, innermost
                            // first.
                            try {
                                fileInputStream.close();
                            } catch (Throwable closeCause) {
                                cause.addSuppressed(closeCause);
                            }
                            throw cause;
                        }

                        fileInputStream.close();
                    } catch (Throwable cause) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable closeCause) {
                            cause.addSuppressed(closeCause);
                        }
                        throw cause;
                    }

                    fileOutputStream.close();
                } catch (Throwable cause) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeCause) {
                            cause.addSuppressed(closeCause);
                        }
                    }
                    throw cause;
                }

                inputStream.close();
            } catch (IOException e) {
                // Errors are caught per path, so one missing asset doesn't stop the remaining
                // copies.
                error = e;
            } catch (Exception e) {
                error = e;
            }
        }

        final FileIOResult fileIOResult = new FileIOResult(error, results);
        this.callback.onFileIOTaskComplete(fileIOResult);

        return fileIOResult;
    }

    @Override
    public final FileIOResult computeResult(Object[] params) {
        // The cast needs a String[] at runtime; an Object[] that merely holds strings would throw
        // ClassCastException.
        FileIOResult ignoredResult = copyAssetsToFiles((String[]) params);
        return ignoredResult;
    }

    @Override
    public final void onRejected(RejectedExecutionException error) {
        FileIOResult ignoredResult = new FileIOResult(error, null);
        this.callback.onFileIOTaskComplete(ignoredResult);
    }
}
