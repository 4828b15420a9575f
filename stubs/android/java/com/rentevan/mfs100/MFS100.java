// Stand-in for the MFS100 USB fingerprint reader SDK (class MFS100). No USB device is driven here:
// a simulated reader (MFS100.SimulatedReader below) takes the device's place. With no reader
// attached, which is the default, every device call reports "no device". With one attached, Init
// opens it, AutoCapture hands back the template of the finger placed on it, and MatchISO scores
// two templates against each other (ISO/IEC 19794-2 minutiae records are paired minutia by
// minutia; any other bytes match only when they are identical).
package com.rentevan.mfs100;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MFS100 {

    static final int E_SUCCESS = 0;
    static final int E_NULLPARAM = -1121;
    static final int E_NULL_TEMPLATE = -1138;
    static final int E_TIMEOUT = -1140;
    static final int E_NO_DEVICE = -1307;
    static final int E_NOT_INITIALIZED = -1309;
    static final int E_CAPTURING_STOPPED = -1319;

    /** Score of two identical templates; unrelated templates score 0. */
    static final int MAX_SCORE = 10000;

    private final MFS100Event event;
    /** Guarded by SimulatedReader.LOCK. */
    private boolean initialized;

    public MFS100(MFS100Event event) {
        this.event = event;
    }

    /**
     * Starts listening for the reader: from now on attach and detach reach the MFS100Event. If a
     * reader is attached already, OnDeviceAttached follows, as a granted USB permission would.
     */
    public boolean SetApplicationContext(Context context) {
        if (context == null) {
            return false;
        }
        SimulatedReader.register(this);
        return true;
    }

    /** Opens the attached reader: 0, or E_NO_DEVICE when none is attached. */
    public int Init() {
        synchronized (SimulatedReader.LOCK) {
            if (!SimulatedReader.attached) {
                initialized = false;
                return E_NO_DEVICE;
            }
            initialized = true;
        }
        return E_SUCCESS;
    }

    /**
     * Releases the reader (attach and detach are still reported). A capture still waiting for a
     * finger ends with E_CAPTURING_STOPPED.
     */
    public int UnInit() {
        boolean wasInitialized;
        synchronized (SimulatedReader.LOCK) {
            wasInitialized = initialized;
            initialized = false;
            SimulatedReader.LOCK.notifyAll();
        }
        return wasInitialized ? E_SUCCESS : E_NOT_INITIALIZED;
    }

    public boolean IsConnected() {
        return SimulatedReader.isAttached();
    }

    /**
     * Captures one finger into fingerData and returns 0, or returns an error code and leaves
     * fingerData as it was. Off the main thread the call waits up to timeout ms (timeout <= 0:
     * without limit) for a finger to be placed; on the main thread, where nothing could place one
     * meanwhile, it takes only a finger that is already on the reader.
     */
    public int AutoCapture(FingerData fingerData, int timeout, boolean detectFinger) {
        if (fingerData == null) {
            return E_NULLPARAM;
        }
        SimulatedReader.Finger finger;
        synchronized (SimulatedReader.LOCK) {
            if (!SimulatedReader.attached) {
                return E_NO_DEVICE;
            }
            if (!initialized) {
                return E_NOT_INITIALIZED;
            }
            boolean mayWait = Looper.myLooper() != Looper.getMainLooper();
            long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
            while (true) {
                if (!SimulatedReader.attached) {
                    return E_NO_DEVICE;
                }
                if (!initialized) {
                    return E_CAPTURING_STOPPED;
                }
                finger = SimulatedReader.fingers.poll();
                if (finger != null) {
                    break;
                }
                long left = deadline - System.currentTimeMillis();
                if (!mayWait || left <= 0) {
                    return E_TIMEOUT;
                }
                try {
                    SimulatedReader.LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return E_CAPTURING_STOPPED;
                }
            }
        }
        fingerData.set(finger.template.clone(), finger.image.clone());
        return E_SUCCESS;
    }

    /**
     * Scores probe against gallery: from 0 (unrelated) to MAX_SCORE (identical), or E_NULL_TEMPLATE
     * when either template is missing or empty.
     */
    public int MatchISO(byte[] probe, byte[] gallery) {
        if (probe == null || gallery == null || probe.length == 0 || gallery.length == 0) {
            return E_NULL_TEMPLATE;
        }
        int[][] a = parseMinutiae(probe);
        int[][] b = parseMinutiae(gallery);
        if (a == null || b == null) {
            return Arrays.equals(probe, gallery) ? MAX_SCORE : 0;
        }
        return scoreMinutiae(a, b);
    }

    public String GetErrorMsg(int errorCode) {
        switch (errorCode) {
            case E_SUCCESS:
                return "Success";
            case E_NULLPARAM:
                return "Null parameter";
            case E_NULL_TEMPLATE:
                return "Template is empty";
            case E_TIMEOUT:
                return "Capture timed out: no finger placed";
            case E_NO_DEVICE:
                return "Fingerprint device not connected";
            case E_NOT_INITIALIZED:
                return "Fingerprint device not initialized";
            case E_CAPTURING_STOPPED:
                return "Capture stopped";
            default:
                return "Unknown error " + errorCode;
        }
    }

    private void post(final boolean attachedEvent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == null || !SimulatedReader.isRegistered(MFS100.this)) {
                    return;
                }
                if (attachedEvent) {
                    event.OnDeviceAttached(SimulatedReader.VENDOR_ID, SimulatedReader.PRODUCT_ID, true);
                } else {
                    event.OnDeviceDetached();
                }
            }
        });
    }

    /*--------------------------------------------------------------------------------------------
     * Template matching
     *--------------------------------------------------------------------------------------------*/

    private static final int MAX_DISTANCE = 12;
    /** Angle units are 360/256 degrees: 16 units are 22.5 degrees. */
    private static final int MAX_ANGLE = 16;

    /**
     * Reads the minutiae of the first finger view of an ISO/IEC 19794-2 record ("FMR\0" header of
     * 24 bytes, a 4-byte view header, then 6 bytes per minutia: type and x, y, angle, quality) as
     * rows {type, x, y, angle}. Returns null when the bytes are not such a record.
     */
    private static int[][] parseMinutiae(byte[] t) {
        if (t.length < 28 || t[0] != 'F' || t[1] != 'M' || t[2] != 'R' || t[3] != 0) {
            return null;
        }
        if ((t[22] & 0xFF) < 1) {
            return null;
        }
        int count = t[27] & 0xFF;
        if (28 + 6 * count > t.length) {
            return null;
        }
        int[][] minutiae = new int[count][];
        for (int i = 0; i < count; i++) {
            int p = 28 + 6 * i;
            int type = (t[p] & 0xC0) >> 6;
            int x = ((t[p] & 0x3F) << 8) | (t[p + 1] & 0xFF);
            int y = ((t[p + 2] & 0x3F) << 8) | (t[p + 3] & 0xFF);
            int angle = t[p + 4] & 0xFF;
            minutiae[i] = new int[]{type, x, y, angle};
        }
        return minutiae;
    }

    /**
     * Pairs each minutia of a with at most one unused minutia of b of the same type lying within
     * MAX_DISTANCE pixels and MAX_ANGLE angle units, and scores m pairs as
     * MAX_SCORE * m * m / (|a| * |b|).
     */
    private static int scoreMinutiae(int[][] a, int[][] b) {
        if (a.length == 0 || b.length == 0) {
            return 0;
        }
        boolean[] used = new boolean[b.length];
        long pairs = 0;
        for (int[] ma : a) {
            int best = -1;
            long bestDistance = Long.MAX_VALUE;
            for (int j = 0; j < b.length; j++) {
                int[] mb = b[j];
                if (used[j] || mb[0] != ma[0]) {
                    continue;
                }
                long dx = ma[1] - mb[1];
                long dy = ma[2] - mb[2];
                long distance = dx * dx + dy * dy;
                int angle = Math.abs(ma[3] - mb[3]);
                angle = Math.min(angle, 256 - angle);
                if (distance <= MAX_DISTANCE * MAX_DISTANCE && angle <= MAX_ANGLE && distance < bestDistance) {
                    best = j;
                    bestDistance = distance;
                }
            }
            if (best >= 0) {
                used[best] = true;
                pairs++;
            }
        }
        return (int) (MAX_SCORE * pairs * pairs / ((long) a.length * b.length));
    }

    /*--------------------------------------------------------------------------------------------
     * Finger image: the template's bytes as an 8-bit grey PNG, one byte per pixel, row by row
     *--------------------------------------------------------------------------------------------*/

    static byte[] renderImage(byte[] template) {
        int side = Math.max(16, (int) Math.ceil(Math.sqrt(template.length)));
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream zip = new DeflaterOutputStream(raw);
            for (int row = 0; row < side; row++) {
                zip.write(0);
                for (int col = 0; col < side; col++) {
                    int i = row * side + col;
                    zip.write(i < template.length ? template[i] & 0xFF : 0xFF);
                }
            }
            zip.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, side);
            writeInt(header, side);
            header.write(new byte[]{8, 0, 0, 0, 0});
            writeChunk(png, "IHDR", header.toByteArray());
            writeChunk(png, "IDAT", raw.toByteArray());
            writeChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /**
     * The simulated fingerprint reader, for tests: attach() plugs it in, placeFinger(template)
     * lays a finger on it (each capture takes the oldest finger placed), detach() unplugs it and
     * reset() returns to the start state (detached, no fingers, no listeners) without events.
     * Attach and detach send OnDeviceAttached / OnDeviceDetached, on the main thread, to every
     * MFS100 that SetApplicationContext was called on (held weakly: one that is no longer used
     * drops out once collected); detach also closes every open MFS100 (Init must run again).
     */
    public static final class SimulatedReader {

        /** The vendor id of the project's MIS100 reader code; the product id is this stand-in's own. */
        public static final int VENDOR_ID = 0x2C0F;
        public static final int PRODUCT_ID = 0xF100;

        static final Object LOCK = new Object();
        static boolean attached;
        static final ArrayDeque<Finger> fingers = new ArrayDeque<>();
        private static final List<WeakReference<MFS100>> listeners = new ArrayList<>();

        private SimulatedReader() {
        }

        public static void attach() {
            List<MFS100> targets;
            synchronized (LOCK) {
                if (attached) {
                    return;
                }
                attached = true;
                targets = liveListeners();
            }
            for (MFS100 target : targets) {
                target.post(true);
            }
        }

        public static void detach() {
            List<MFS100> targets;
            synchronized (LOCK) {
                if (!attached) {
                    return;
                }
                attached = false;
                fingers.clear();
                targets = liveListeners();
                for (MFS100 target : targets) {
                    target.initialized = false;
                }
                LOCK.notifyAll();
            }
            for (MFS100 target : targets) {
                target.post(false);
            }
        }

        public static boolean isAttached() {
            synchronized (LOCK) {
                return attached;
            }
        }

        /** Places a finger whose ISO template is the given bytes; its image is drawn from them. */
        public static void placeFinger(byte[] isoTemplate) {
            placeFinger(isoTemplate, renderImage(isoTemplate));
        }

        /** Places a finger with the given ISO template and image bytes. */
        public static void placeFinger(byte[] isoTemplate, byte[] fingerImage) {
            if (isoTemplate == null || fingerImage == null) {
                throw new IllegalArgumentException("template and image are required");
            }
            synchronized (LOCK) {
                fingers.add(new Finger(isoTemplate.clone(), fingerImage.clone()));
                LOCK.notifyAll();
            }
        }

        public static void reset() {
            synchronized (LOCK) {
                attached = false;
                fingers.clear();
                for (MFS100 target : liveListeners()) {
                    target.initialized = false;
                }
                listeners.clear();
                LOCK.notifyAll();
            }
        }

        static void register(MFS100 mfs100) {
            boolean post;
            synchronized (LOCK) {
                if (!isRegistered(mfs100)) {
                    listeners.add(new WeakReference<>(mfs100));
                }
                post = attached;
            }
            if (post) {
                mfs100.post(true);
            }
        }

        static boolean isRegistered(MFS100 mfs100) {
            synchronized (LOCK) {
                for (WeakReference<MFS100> ref : listeners) {
                    if (ref.get() == mfs100) {
                        return true;
                    }
                }
                return false;
            }
        }

        private static List<MFS100> liveListeners() {
            List<MFS100> live = new ArrayList<>();
            Iterator<WeakReference<MFS100>> it = listeners.iterator();
            while (it.hasNext()) {
                MFS100 m = it.next().get();
                if (m == null) {
                    it.remove();
                } else {
                    live.add(m);
                }
            }
            return live;
        }

        static final class Finger {
            final byte[] template;
            final byte[] image;

            Finger(byte[] template, byte[] image) {
                this.template = template;
                this.image = image;
            }
        }
    }
}
