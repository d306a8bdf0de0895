/*
 * Decides, for each data file, whether to refresh the app's local copy from the bundled asset or
 * to use the local one, then queues a CopyAssetsTask or LoadFilesTask that reports to the given
 * ThreatManager. checkUpdate runs processFile on a SerialExecutor and blocks on its latch.
 * processFile picks the comparison by file name: whole-envelope comparison in compareAndUpdate, a
 * short header version check in checkLocalHeader, or Utility.isAssetUpdateRequired. If none of
 * these copies the asset, it falls back to loading the local file, and failures travel back
 * through a one-element VGException array that checkUpdate rethrows. The class also deletes
 * specific files from the files directory and checks free space on the data partition.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.quamera.nofsdk.core.BuilderUtil;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import lombok.SneakyThrows;

public final class UpdateChecker {
    private static int key = 96;

    public final Context context;

    private static final byte[] encodedData = {
            56, 104, 114, -9, 9, 1, -8, 12, -20, -2, 2, 12, 54, -73, 10, -15, -41, 10, -4, 0,
            67, -71, -4, -10, 4, -11, 21, -18, 12, 68, -87, 16, -14, -2, 9, -7, 0, 51, 25, -88,
            13, -4, -1, 75, -79, 8, -1, 0, 67, -85, 4, 78, -83, 12, 3, -4, 67, -71, -13, 2,
            1, 76, -66, -19, -1, 13, -16, 0, 82, -71, -4, -4, 6, 54, 13, -38, -52, 20,
            -3, -12, -5, 10, -7, 0, 51, 25, 18, -12, 0, 60, -73, 6, -5, -4, 13, -4, 67,
            -71, -4, -10, 4, -11, 21, -18, 12, 68, -70, -14, -1, 2, -4, 81, -68, 1, -21, 1,
            13, 0, 67, -9, -4, 13, -4, 67, -84, 9, 1, -8, 12, -20, -2, 2, 12, 68, -70,
            -14, -1, 2, -4, 81, -55, 14, 1, -52, 20, -3, -12, -5, 10, -7, 0, 77, -9, 18, -12,
            0, 11, -52, 20, -3, -12, -5, 10, -7, 0, 77, -85, 11, -11, 2, -9, 8, 77,
            -88, 14, -2, -4, 6, 68, -85, 1, -8, 15, -6, 6, 70, -85, 4, 78, -68, -10, 6,
            3, -14, 77, -55, 40, -35, -5, 36, 13, -38, -52, 20, -3, -12, -5, 10, -7, 0,
            51, 25, 25, -3, 2, 8, -4, -4, 6, -23, 1, -8, 8, -14, 45, -30, -20, 18, -19, -2,
            4, -4, 12, -69, -12, 9, -15, 82, -79, -2, -6, 83, -70, -20, 14, -11, -2, 71, 11, -84,
            17, -22, 12, -6, 6, 70, -70, -9, 10, -4, 0, 67, -85, 4, 78, -69, -2, -18, 12,
            5, -3, 9, 1, -8, 12, -20, -2, 2, 12, -34, -18, 12, 5, -3, 68, -71, -4, -10,
            4, -11, 21, -18, 12, 68, -87, 16, -14, -2, 9, -7, 0, 51, 25, 6, -5, 19, 43,
            -7, -46, 2, -54, 20, -9, -4, 10, -2, -11, 6, 68, -42, -38, -7, 14, -14, 3, 12,
            -12, 75, -46, -25, -9, -3, -4, -8, 88, -52, -23, -18, 20, 42, 25, -43, 82, -66, -16, -1,
            79, -86, 4, 8, -12, 16, -4, -2, 56, 11, -77, 6, -16, 76, -77, 82, -83, 12, -12, 3,
            10, -3, -3, 68, -81, -3, 2, 8, -4, -4, 6, 68, -88, 13, -12, 11, 71, -70, -9, 10,
            -4, 0, 67, -87, 16, -14, -2, 9, -7, 0, -41, 10, -4, 0, 67, -84, 9, 1, -8,
            12, -20, -2, 2, 12, 68, -87, 16, -14, -2, 9, -7, 0, 51, 25, -4, 13, -4,
            67, -84, 9, 1, -8, 12, -20, -2, 2, 12, 68, -70, -14, -1, 2, -4,
            81, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -9, 14, 0, -36, -4, 6,
            -15, 37, -21, -14, 12, -7, 1, -14, -52, 20, -3, -12, -5, 10, -7, 0, 77, -85,
            11, -11, 2, -9, 8, 77, -88, 14, -2, -4, 6, 68, -85, 1, -8, 15, -6,
            6, 70, -85, 4, 78, -68, -10, 6, 3, -14, -8, 4, 79, -4, -10,
            4, -11, 21, -18, 12, -34, -18, 12, 5, -3, 68, -84, 9, 1, -8, 12, -20,
            -2, 2, 12, 68, -87, 16, -14, -2, 9, -7, 0, 51, 25, -34, -8, 6,
            -16, 14, 0, 67, 1, -4, 1, -2, 69, -73, 6, -5, -10, -2, -5, 2,
            12, 34, -9, -39, -34, 78, -84, 2, 14, -3, -3, 68, -77, 6, -2, -15,
            83, -80, 0, 77, -69, -2, -18, 12, 5, -3, 59, 1, -4, 1, -2,
            69, -62, 5, -21
    };

    public UpdateChecker(Context context) {
        super();
        this.context = context;
    }

    /**
     * Reads four single bytes as unsigned values, so a byte of -1 prints as 255; the little-endian
     * order has no effect on one-byte reads. If fewer than four bytes are decoded, get() throws
     * BufferUnderflowException, which the header readers don't catch and checkLocalHeader's catch
     * of Exception handles.
     */
    private static String headerToString(byte[] header) {
        ByteBuffer buffer = ByteBuffer.wrap(CryptoUtils.base64Decode(header));
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // joins the first four bytes with a decoded separator
        return (buffer.get() & 0XFF) + decodeString(encodedData[247] + 1, -(int) encodedData[140], 214)
                + (buffer.get() & 0XFF) + decodeString(encodedData[247] + 1, -(int) encodedData[140], 214)
                + (buffer.get() & 0XFF) + decodeString(encodedData[247] + 1, -(int) encodedData[140], 214)
                + (buffer.get() & 0XFF);
    }

    /**
     * Collects the whole stream in 1 KB chunks and returns it, so an empty stream gives an empty
     * array. Closing the stream is left to the caller.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int bytesRead;
        byte[] buffer = new byte[1024];

        while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

        output.flush();

        return output.toByteArray();
    }

    /**
     * Returns "" when the file is missing or any IOException occurs, so checkLocalHeader then
     * compares an empty string. The stream is closed in finally on every path.
     */
    private String readFileHeader(String fileName) {
        String result = "";
        InputStream is = null;

        try {
            is = this.context.openFileInput(fileName);
            byte[] bytes = new byte[12];
            is.read(bytes);
            result = headerToString(bytes);
        } catch (IOException ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Same as readFileHeader, but reads from the bundled assets.
     */
    private String readAssetHeader(String fileName) {
        String result = "";
        InputStream is = null;

        try {
            is = this.context.getAssets().open(fileName);
            byte[] bytes = new byte[12];
            is.read(bytes);
            result = headerToString(bytes);
        } catch (IOException ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Parses the whole local file as an envelope; a missing or unreadable file surfaces as a
     * VGException wrapping the IOException.
     */
    private EnvelopeParser fileMethod(String fileName) throws VGException {
        try {
            InputStream is = context.openFileInput(fileName);
            byte[] bytes = readAll(is);
            EnvelopeParser envelopeParser = new EnvelopeParser(bytes);
            is.close();
            return envelopeParser;
        } catch (IOException e) {
            throw new VGException(e);
        }
    }

    /**
     * Asset-side counterpart of fileMethod, reading the bundled copy of the same name.
     */
    private EnvelopeParser assetMethod(String fileName) throws VGException {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            byte[] bytes = readAll(is);
            EnvelopeParser envelopeParser = new EnvelopeParser(bytes);
            is.close();
            return envelopeParser;
        } catch (IOException e) {
            throw new VGException(e);
        }
    }

    // decodes an obfuscated string out of encodedData
    private static String decodeString(int charBase, int lengthOffset, int index) {
        byte[] data = encodedData;
        // charBase sets the first byte (118 - charBase), and lengthOffset sets the length (56 -
        // lengthOffset, so 50 gives 6 bytes). index picks where the steps start, since the first
        // step reads encodedData[index + 5]. Each following byte is the previous one minus (step +
        // 1), and the result is interned.
        int position = index + 4;
        int current = 118 - charBase;
        byte[] chars = new byte[56 - lengthOffset];
        int last = 55 - lengthOffset;
        int i = 0;

        while (true) {
            ++position;
            chars[i] = (byte) current;
            if (i == last) {
                return (new String(chars, 0)).intern();
            }

            ++i;
            current += -((data[position]) + 1);
        }
    }

    @SneakyThrows
    public final void checkUpdate(String fileName, ThreatManager threatManager) {
        SerialExecutor executor;
        // One-element array used as a writable slot that the background work can fill with a
        // failure.
        VGException[] exception = new VGException[]{null};

        executor = new SerialExecutor();
        executor.execute(new UpdateTask(this, fileName, threatManager, executor, exception, 0));
        try {
            // Blocks until processFile counts the latch down. An interrupt only prints its stack
            // trace, and the slot is still checked afterwards.
            executor.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // @SneakyThrows lets this checked VGException escape although the method declares no
        // throws clause.
        if (exception[0] != null) {
            throw exception[0];
        }
    }

    /**
     * Static entry to the private processFile. Passing the ThreatManager where processFile takes a
     * FileIOListener requires ThreatManager to be one.
     */
    public static void launchCheck(UpdateChecker updateChecker, String fileName, ThreatManager threatManager, SerialExecutor executor, VGException[] exception) {
        updateChecker.processFile(fileName, threatManager, executor, exception);
    }

    /**
     * Copies the asset only when compareVersions of the asset header against the local header is
     * zero or more and the payloads differ. Equal versions with different payloads copy, while
     * identical payloads never do. When nothing is copied it returns false, so processFile loads
     * the local file instead.
     */
    private boolean compareAndUpdate(String fileName, FileIOListener threatManager) throws VGException {
        boolean updateCompleted = false;

        try {
            EnvelopeParser fileEnvelopeParser = fileMethod(fileName);
            EnvelopeParser assetEnvelopeParser = assetMethod(fileName);

            final String filePropertiesHeader = fileEnvelopeParser.header;
            final String assetPropertiesHeader = assetEnvelopeParser.header;

            if (VersionComparator.compareVersions(assetPropertiesHeader, filePropertiesHeader) >= 0
                    && !Arrays.equals(fileEnvelopeParser.payload, assetEnvelopeParser.payload)) {
                updateCompleted = true;
                new CopyAssetsTask(this.context, threatManager).execute(new String[]{fileName});
            }
        } catch (VGException e) {
            // A parse failure on either side is swallowed and counts as no update.
            e.getMessage();
            decodeString(encodedData[14], -(int) encodedData[251], key | 0x13);
            e.getMessage();
            decodeString(encodedData[151], -(int) encodedData[140], 214);
            String tag = AppState.TAG;
        } catch (Exception e) {
            e.getMessage();
            // Other exceptions are swallowed too, unless the message is null and less than 10 MB
            // is free. In that case they become a VGException for processFile.
            if (e.getMessage() == null && !hasFreeStorage()) {
                throw new VGException(e);
            }
            decodeString(encodedData[14], key >>> 2, (key >>> 2) | 0x187);
            e.getMessage();
            decodeString(encodedData[151], -(int) encodedData[140], 214);
            String tag = AppState.TAG;
        }

        return updateCompleted;
    }

    private boolean checkLocalHeader(String fileName, FileIOListener threatManager) throws VGException {
        boolean updateCompleted = false;

        try {
            String fileHeader = readFileHeader(fileName);
            String assetHeader = readAssetHeader(fileName);

            // The check is strictly greater here, so equal header versions keep the local file.
            if (VersionComparator.compareVersions(assetHeader, fileHeader) > 0) {
                updateCompleted = true;
                new CopyAssetsTask(this.context, threatManager).execute(new String[]{fileName});
            }
        } catch (Exception e) {
            // The same low-storage rule as in compareAndUpdate decides whether a failure is
            // rethrown.
            if (e.getMessage() == null && !hasFreeStorage()) {
                throw new VGException(e);
            }
            decodeString(encodedData[14], 28, encodedData[334]);
            e.getMessage();
            decodeString(encodedData[151], -(int) encodedData[140], 214);
            String tag = AppState.TAG;
        }

        return updateCompleted;
    }

    private void processFile(String fileName, FileIOListener threatManager, SerialExecutor executor, VGException[] exception) {
        try {
            File fileInFilesDir = new File(this.context.getFilesDir() + File.separator + fileName);
            if (fileInFilesDir.exists()) {
                boolean processCompleted = false;

                // Each name check is a separate if, so a later match overwrites processCompleted.
                // A name that matches none, or whose check copies nothing, is loaded from local
                // storage.
                if (decodeString(encodedData[54], encodedData[54] | 0x2c, 266).equals(fileName)
                        || decodeString(encodedData[54], encodedData[306], encodedData[42]).equals(fileName)) {
                    processCompleted = compareAndUpdate(fileName, threatManager);
                }

                // check local header
                if (decodeString(encodedData[31], encodedData[31] | 0x20, encodedData[31] | 0x1e3).equals(fileName)) {
                    processCompleted = checkLocalHeader(fileName, threatManager);
                }

                // For this name, the asset is copied whenever Utility.isAssetUpdateRequired
                // returns true.
                if (decodeString(encodedData[72], 49, 208).equals(fileName) && Utility.isAssetUpdateRequired(context)) {
                    new CopyAssetsTask(this.context, threatManager).execute(new String[]{fileName});
                    processCompleted = true;
                }

                if (!processCompleted) {
                    new LoadFilesTask(this.context, threatManager).execute(new String[]{fileName});     // use local file
                }
            } else {
                // With no local copy, the asset is always copied, whatever the file name.
                if (fileName.equals(decodeString(encodedData[72], 49, 208))) {
                    Utility.isAssetUpdateRequired(context);
                }
                new CopyAssetsTask(this.context, threatManager).execute(new String[]{fileName});    // no local file exists => use from asset
            }
        } catch (Exception e) {
            // Any failure, including a VGException from the comparisons, is wrapped and stored for
            // checkUpdate to rethrow.
            exception[0] = new VGException(e);
        } finally {
            // The latch is released once the tasks are queued or have failed, not when they
            // finish. The executor field is cleared so the pool is shut down only once.
            executor.latch.countDown();
            ExecutorService executorService = executor.executor;
            if (executorService != null) {
                executorService.shutdown();
                executor.executor = null;
            }
        }
    }

    /**
     * Deletes files in the files directory whose names equal one of several fixed names, ignoring
     * case, or start with a fixed prefix, with case counted. deletedAll is reassigned by each
     * attempt, so the returned value follows the last matching file handled. It is true when
     * nothing matches or listFiles returns null.
     */
    public final boolean purgeFiles() {
        String absolutePath = this.context.getFilesDir().getAbsolutePath();
        final File[] toPurge = new File(StringBuilderFactory.newBuilder(absolutePath).append(File.separator).toString()).listFiles();
        boolean deletedAll = true;

        if (toPurge != null) {
            for (File file : toPurge) {
                String name = file.getName();

                if (name.equalsIgnoreCase(decodeString(encodedData[10], encodedData[10] | 0x2d, 538))
                        || name.equalsIgnoreCase(decodeString(encodedData[10], encodedData[10] | 0x2d, 577))
                        || name.startsWith(decodeString(encodedData[10], encodedData[37], 148))
                        || name.equalsIgnoreCase(decodeString(encodedData[10], key >>> 1, encodedData[111]))
                        || name.equalsIgnoreCase(decodeString(encodedData[19], encodedData[19] | 0x30, 298))
                        || name.equalsIgnoreCase(decodeString(-(int) encodedData[197], -(int) encodedData[16], 214))) {

                    try {

                        if (file.exists()) {

                            deletedAll = file.delete();
                        }

                    } catch (SecurityException se) {

                        decodeString(49, encodedData[19], (encodedData[19] | 152));

                        se.toString();

                        String tag = AppState.TAG;

                        deletedAll = false;
                    }
                }
            }
        }

        return deletedAll;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file or a
     * SecurityException gives false.
     */
    public final boolean deleteFile(String fileName) {

        File aFile = new File(BuilderUtil.joinAppend(new StringBuilder().append(this.context.getFilesDir()), File.separator, fileName));

        boolean deleted = false;

        try {

            if (aFile.exists()) {

                deleted = aFile.delete();

                decodeString(encodedData[37] - 1, encodedData[37] - 3, 531);

                decodeString(encodedData[89], encodedData[12], 207);

                String tag = AppState.TAG;
            }

        } catch (SecurityException se) {

            decodeString(49, encodedData[182], 459);

            decodeString(-(int) encodedData[347], -(int) encodedData[75], key & 464);

            se.toString();

            String tag = AppState.TAG;
        }

        return deleted;
    }

    /**
     * Free bytes are the available blocks times the block size on the data partition, and the
     * limit is 10 * 1024 * 1024 = 10,485,760 bytes. For example, 2,000 blocks of 4,096 bytes give
     * 8,192,000, so this returns false.
     */
    public static boolean hasFreeStorage() {

        boolean hasFreeStorage = true;

        StatFs statStorage = new StatFs(Environment.getDataDirectory().getPath());

        long freeStorage = statStorage.getAvailableBlocksLong() * statStorage.getBlockSizeLong();

        decodeString(encodedData[12] - 1, key >>> 2, 305);

        String tag = AppState.TAG;

        if (freeStorage < 10 * 1024 * 1024) {

            hasFreeStorage = false;

            decodeString(49, 24, 546);
        }

        return hasFreeStorage;
    }
}
