package androidx.core.app;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.caldefen.android.bc;
import com.caldefen.android.l_2;

public abstract class VKJobIntentService extends JobIntentService {
    private static int mask = 125;
    private static final byte[] table = {};
    private final String label;

    public VKJobIntentService() {
        this.label = "VKJobIntentService";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            this.mJobImpl = new SafeJobServiceEngineImpl(this);
        } else {
            this.mJobImpl = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            if (bc.c != null) {
                Log.d(this.label, "onUnbind");
            }
            return super.onUnbind(intent);
        } catch (Exception e) {
            if (bc.c != null) {
                Log.d(this.label, "onUnbind failed: " + e.getMessage());
            }
            return false;
        }
    }

    @Override
    public GenericWorkItem dequeueWork() {
        try {
            CompatJobEngine jobImpl = this.mJobImpl;
            if (jobImpl != null) {
                return jobImpl.dequeueWork();
            }
            synchronized (this.mCompatQueue) {
                if (this.mCompatQueue.size() > 0) {
                    return this.mCompatQueue.remove(0);
                }
                return null;
            }
        } catch (SecurityException e) {
            l_2.a("VGuard", this.label, "dequeueWork failed: " + e.getMessage(), false);
            if (bc.c != null) {
                Log.d(this.label, "dequeueWork failed: " + e.getMessage());
            }
            return null;
        }
    }

    private static String decryptString(int start, int lengthOffset, int indexOffset) {
        int length = lengthOffset + 4;
        int index = indexOffset + 4;
        byte[] bytes = new byte[length];
        int position = 0;
        int value = 111 - start;
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next != length) {
                value += table[index] - 6;
                index++;
                position = next;
            } else {
                return new String(bytes, 0).intern();
            }
        }
    }
}
