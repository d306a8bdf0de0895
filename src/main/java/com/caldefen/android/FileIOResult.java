package com.caldefen.android;

import java.util.List;

/**
 * What a file task did: the files it handled, and the last error it met (null when none). A task
 * that was refused has no files.
 */
public final class FileIOResult {

    public final Exception error;
    public final List<FileData> files;

    public FileIOResult(Exception error, List<FileData> files) {
        this.error = error;
        this.files = files;
    }
}
