/*
 * Bundles one encoder's MediaCodec, input Surface, BufferInfo, MediaMuxer, track index and pending
 * buffers; activeCount is static, shared by every instance, starting at 1.
 */
package app.compat;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.view.Surface;

import java.util.ArrayList;

public final class EncoderState {
    public static int activeCount = 1;
    public MediaCodec encoder;
    public boolean isMuxerStarted;
    public String mimeType;
    public ArrayList pendingBuffers;
    public int trackIndex;
    public MediaCodec.BufferInfo bufferInfo;
    public NetsRegistrationBridge trackWriter;
    public Surface inputSurface;
    public MediaMuxer muxer;
}
