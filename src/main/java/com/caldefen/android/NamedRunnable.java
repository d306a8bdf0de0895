/*
 * Pairs a Runnable with a public name, which TaskExecutor.createThread copies as the thread name
 * when VGuardFactory.debug is set; run delegates to the wrapped task.
 */
package com.caldefen.android;

public final class NamedRunnable implements Runnable {
    private static final byte[] encodedData = {
            37, -123, -55, 30, -6, 3, 9, 27, -27, 15, 8, 21, 7, -2, 15
    };
    private final Runnable task;
    public String name;

    // not meant to be called; always fails
    private NamedRunnable() {
        super();
        this.name = decodeString(0, 0, 0)
                .intern();
        throw null;
    }

    public NamedRunnable(String name, Runnable task) {
        super();
        decodeString(0, 0, 0).intern();
        this.task = task;
        this.name = name;
    }

    @Override
    public final void run() {
        // An OutOfMemoryError from the task ends run quietly, while other errors and exceptions
        // still propagate.
        try {
            this.task.run();
        } catch (OutOfMemoryError e) {
        }
    }
    
    /**
     * Builds 12 bytes from a fixed start value, each derived from the previous one and a step
     * through encodedData. String(byte[], int) maps each byte to a char with high byte 0.
     */
    private static String decodeString(int charBase, int lengthOffset, int index) {
        byte[] data = encodedData;
        int position = 3;
        int current = 83;

        byte[] chars = new byte[12];
        int i = 0;

        while (true) {
            ++position;
            chars[i] = (byte) current;
            if (i == 11) {
                return new String(chars, 0);
            }

            ++i;
            current = current - (data[position]) + 8;
        }


    }
}
