package com.caldefen.android;

/**
 * Told when a file task (copy, load or save) has finished, on the task's thread.
 */
public interface FileIOListener {

    void onFileIOTaskComplete(FileIOResult result);
}
