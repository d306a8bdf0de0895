/*
 * Reads each named file from the app's private file storage into memory and reports the FileData
 * list plus the last IOException to a FileIOListener, which receives the same FileIOResult that
 * computeResult returns. A file that can't be opened or read is skipped while the rest are still
 * loaded, and onRejected reports refused execution with a null list.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

final class LoadFilesTask extends BackgroundTask {
    private final Context context;
    private final FileIOListener callback;

    public LoadFilesTask(Context context, FileIOListener callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    private FileIOResult loadFiles(String... fileNames) {
        ArrayList<FileData> results = new ArrayList<>();
        IOException error = null;

        for (String fileName : fileNames) {
            try {
                InputStream inputStream = this.context.openFileInput(fileName);

                try {
                    // The buffer is sized from available() and filled by reading until it is full.
                    byte[] fileBytes = new byte[inputStream.available()];
                    int offset = 0;
                    // A read may return fewer bytes than asked. With available() at 10, reads of 6
                    // and then 4 move offset to 6 and then 10, which ends the loop. A size of 0
                    // skips the loop and stores an empty array.
                    while (offset < fileBytes.length) {
                        int count = inputStream.read(fileBytes, offset, fileBytes.length - offset);
                        if (count < 0) {
                            // If the stream ends before the buffer fills, it becomes an
                            // EOFException named after the file, so that file is left out and this
                            // exception becomes the recorded error.
                            throw new EOFException(fileName);
                        }
                        offset += count;
                    }
                    results.add(new FileData(fileName, fileBytes));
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
                error = e;
            }
        }

        final FileIOResult fileIOResult = new FileIOResult(error, results);
        this.callback.onFileIOTaskComplete(fileIOResult);

        return fileIOResult;
    }

    @Override
    public final FileIOResult computeResult(Object[] parameters) {
        FileIOResult ignoredResult = loadFiles((String[]) parameters);
        return ignoredResult ;
    }

    @Override
    public final void onRejected(RejectedExecutionException event) {
        FileIOResult ignoredResult = new FileIOResult(event, null);
        this.callback.onFileIOTaskComplete(ignoredResult);
    }
}
