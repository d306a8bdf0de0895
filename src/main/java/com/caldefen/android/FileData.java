package com.caldefen.android;

/**
 * A file of the guard's files directory: its name and contents.
 */
public final class FileData {

    public final String name;
    public final byte[] data;

    public FileData(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
