/*
 * Writes each FileData's bytes to a file of the same name in the app's files directory, replacing
 * any earlier contents. It reports the written entries and the last IOException to a
 * FileIOListener, and computeResult returns that same result; onRejected reports refused execution
 * with a null list.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public final class SaveFilesTask extends BackgroundTask {
    private final Context context;
    private final FileIOListener callback;

    public SaveFilesTask(Context context, FileIOListener callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    private FileIOResult saveFiles(FileData... files) {
        ArrayList<FileData> resultFiles = new ArrayList<>();
        IOException error = null;

        for (FileData file : files) {
            File outputFile = new File(this.context.getFilesDir(), file.name);

            // try-with-resources closes the stream even on failure. A file is added to the result
            // only after its write and flush succeed; a failed one has its exception recorded and
            // the loop keeps going.
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(file.data);
                outputStream.flush();
                resultFiles.add(file);
            } catch (IOException e) {
                error = e;
            }
        }

        final FileIOResult fileIOResult = new FileIOResult(error, resultFiles);
        this.callback.onFileIOTaskComplete(fileIOResult);

        return fileIOResult;
    }

    @Override
    public final FileIOResult computeResult(Object[] parameters) {
        FileIOResult ignoredResult = saveFiles((FileData[]) parameters);
        return ignoredResult;
    }

    @Override
    public final void onRejected(RejectedExecutionException event) {
        FileIOResult ignoredResult = new FileIOResult(event, null);
        this.callback.onFileIOTaskComplete(ignoredResult);
    }
}
