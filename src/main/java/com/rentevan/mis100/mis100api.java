/*
 * Bridges Java callers to a native capture-device library loaded when the class initializes. It
 * exposes the native entry points, a table of integer result codes, and helpers that turn a code
 * into a message. Native code reports auto-capture progress through two static forwarder methods,
 * which pass events to the one listener stored by SetContext; that listener lives in a single
 * shared static slot, so registering again replaces the old one. CheckError and GetErrorMsg share
 * the static ErrorString, which always holds the outcome of the most recent call. MIS100SignData
 * signs bytes with a key from the Android keystore and appends progress lines to a log file on
 * external storage.
 */
package com.rentevan.mis100;

import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;

/**
 * Holds only static members, so callers never need an instance, and every native method resolves
 * against the library loaded in the static block below.
 */
public final class mis100api {

    /**
     * Written by CheckError: "None" on success, otherwise the text for the last failing code; read
     * it straight after CheckError, because the next call overwrites it.
     */
    public static String ErrorString;
    /**
     * Result codes from the native calls: zero is success and every failure is negative, with -1
     * to -15 and -99 in the USB group, -11xx for input and template problems, and -13xx for
     * device, capture and crypto steps.
     */
    public static final int MIS100_CANNOT_READ_PRIVATE_KEY = -1327;
    public static final int MIS100_E_AES_GCM_ENCRYPTION_FAILED = -1332;
    public static final int MIS100_E_B64_ENCODE_FAILED = -1330;
    public static final int MIS100_E_BAD_FORMAT = -1132;
    public static final int MIS100_E_BAD_LICENSE = -1129;
    public static final int MIS100_E_BAD_QUALITY = -1318;
    public static final int MIS100_E_BAD_TEMPLATE = -1135;
    public static final int MIS100_E_BAD_VALUE = -1133;
    public static final int MIS100_E_BLANKIMAGE = -1114;
    public static final int MIS100_E_CAPTURING_IN_PROCESS = -1323;
    public static final int MIS100_E_CAPTURING_STOPPED = -1319;
    public static final int MIS100_E_CORRUPT_SERIAL = -1314;
    public static final int MIS100_E_EEPROM_DATA_FAILED = -1316;
    public static final int MIS100_E_EEPROM_DECRYPT_FAILED = -1313;
    public static final int MIS100_E_EEPROM_READ_FAILED = -1315;
    public static final int MIS100_E_EXTRACTOR_INIT_FAILED = -1116;
    public static final int MIS100_E_FILE_IO = -1117;
    public static final int MIS100_E_IMPROPER_OR_NO_FINGER_PLACEMENT = -1324;
    public static final int MIS100_E_INVALIDPARAM = -1101;
    public static final int MIS100_E_INVALID_KEY = -1322;
    public static final int MIS100_E_LATENT_IRIS = -1320;
    public static final int MIS100_E_LOAD_FIRMWARE_FAILED = -1317;
    public static final int MIS100_E_MEMORY = -1120;
    public static final int MIS100_E_NOT_DEFINED = -1137;
    public static final int MIS100_E_NOT_GOOD_IMAGE = -1115;
    public static final int MIS100_E_NOT_IMPLEMENTED = -1134;
    public static final int MIS100_E_NOT_INITIALIZED = -1309;
    public static final int MIS100_E_NO_DEVICE = -1307;
    public static final int MIS100_E_NULLPARAM = -1121;
    public static final int MIS100_E_NULL_TEMPLATE = -1138;
    public static final int MIS100_E_OTHER = -1122;
    public static final int MIS100_E_PRIVATE_KEY_SIGN_FAILED = -1329;
    public static final int MIS100_E_READ_ONLY = -1136;
    public static final int MIS100_E_RSA_ENCRYPTION_FAILED = -1333;
    public static final int MIS100_E_SHA256_FAILED = -1328;
    public static final int MIS100_E_SUCCESS = 0;
    public static final int MIS100_E_SYNC_PROBLEM = -1139;
    public static final int MIS100_E_TIMEOUT = -1140;
    public static final int MIS100_E_UNKNOWN_SENSOR = -1142;
    public static final int MIS100_E_USB_CLAIM_INTERFACE_FAILED = -14;
    public static final int MIS100_E_USB_ERROR_ACCESS = -3;
    public static final int MIS100_E_USB_ERROR_BUSY = -6;
    public static final int MIS100_E_USB_ERROR_INTERRUPTED = -10;
    public static final int MIS100_E_USB_ERROR_INVALID_PARAM = -2;
    public static final int MIS100_E_USB_ERROR_IO = -1;
    public static final int MIS100_E_USB_ERROR_NOT_FOUND = -5;
    public static final int MIS100_E_USB_ERROR_NOT_SUPPORTED = -12;
    public static final int MIS100_E_USB_ERROR_NO_DEVICE = -4;
    public static final int MIS100_E_USB_ERROR_NO_MEM = -11;
    public static final int MIS100_E_USB_ERROR_OTHER = -99;
    public static final int MIS100_E_USB_ERROR_OVERFLOW = -8;
    public static final int MIS100_E_USB_ERROR_PIPE = -9;
    public static final int MIS100_E_USB_ERROR_TIMEOUT = -7;
    public static final int MIS100_E_USB_LOAD_RAM_FAILED = -15;
    public static final int MIS100_E_USB_OPEN_FAILED = -13;
    public static final int MIS100_PID_XML_FAILED = -1331;

    // Load the native SDK library
    static {
        // Runs once, when the class initializes; if the library cannot be found, loadLibrary
        // throws and class initialization fails, so no native method here can be called.
        System.loadLibrary("MIS100R0V2");
    }

    //call back event for auto capture
    static MIS100NativeEvent nativeEvent = null;

    // Callbacks invoked from native code during auto capture
    public static void MIS100AutoCaptureCallback(byte[] imageBuffer, int size, int width, int height, int finger_type, int finger_index) {
        // Events that arrive while no listener is set are dropped, instead of throwing a
        // NullPointerException back into the caller.
        if (nativeEvent != null) {
            nativeEvent.OnMIS100AutoCaptureCallback(imageBuffer, size, width, height, finger_type, finger_index);
        }
    }

    /**
     * Same null-guarded forwarding as the image callback, but it carries only the two status
     * values and no image data.
     */
    public static void MIS100AutoCaptureFeedback(int feedback, int finger_status) {
        if (nativeEvent != null) {
            nativeEvent.onMIS100AutoCaptureFeedback(feedback, finger_status);
        }
    }

    /**
     * Overwrites any listener stored earlier; passing null makes both forwarders drop their events
     * from then on.
     */
    public static final void SetContext(MIS100NativeEvent event) {
        nativeEvent = event;
    }

    /**
     * Array parameters such as SerialNo and codelen are passed by reference, so the native side
     * can fill them; the caller must allocate them first.
     */
    public static native long MIS100R0Init(byte[] SerialNo, int[] codelen, byte[] key, int keylen, int h_code, int v_code);

    // SDK native functions
    public static native int MIS100DeviceConnected(int comport);

    public static native String MIS100GetModel(int comport);

    public static native String MIS100GetMake(int comport);

    public static native int MIS100GetSDKVersion();

    public static native int MIS100Uninit(long iris_handle);

    public static native int MIS100R0SetRegParam(byte[] reg_param, int size, int value);

    public static native long MIS100Init(byte[] key, int key_len, int time_out, int capture_type);

    public static native int MIS100GetWidth(long iris_handle);

    public static native int MIS100GetHeight(long iris_handle);

    public static native int MIS100LastErrorCode();

    public static native int MIS100ConvertRawToBmp(long iris_handle, byte[] ip_buffer, byte[] op_buffer, int width, int height);

    /**
     * Results come back through the passed arrays: one-element int arrays such as image_size,
     * template_len and quality act as out-values, so the caller allocates these and the byte
     * buffers before the call.
     */
    public static native int MIS100AutoCapture(long iris_handle, int timeout, int high_resolution, byte[] image_buffer,
                                               byte[] bmp_buffer, int[] image_size, byte[] finger_template, int[] template_len, int[] quality);

    public static native void MIS100StopAutoCapture();

    /**
     * Each buffer comes with a length argument: a plain int tells the native side how big a buffer
     * is, while an int[] length is a one-element out-value it can write back.
     */
    public static native int MIS100L0AutoCapture(long iris_handle, int timeout, int high_resolution, byte[][] input_image_ptr, int number_images_to_extract,
                                                 byte[][] output_image_ptrs, int[] width_ptrs, byte[] finger_template, int template_len, byte[] extracted_finger_data,
                                                 int extracted_finger_data_len, byte[] register_time, int[] register_time_len, byte[] finger_type, int[] finger_type_len,
                                                 byte[] finger_index, int[] finger_index_len, byte[] data_type, byte[] xml_pid, int xml_pid_len, byte[] xml_iso_fmr, int xml_iso_fmr_len,
                                                 byte[] xml_ansi_fmr, int xml_ansi_fmr_len, byte[] res2_xml, int res2_xml_len, byte[] res3_xml, int res3_xml_len, byte[] res4_xml, int res4_xml_len,
                                                 int timeout_sec, int operation_mode, int capture_option, Demo_Pv_Data demo_pv_data, byte[] status_xml, int status_xml_len, byte[] device_info_xml, int device_info_xml_len);

    public static native int MIS100RotateImage(long iris_handle, int angle);

    public static native int MIS100ReadBit();

    public static native int MIS100WriteBit(int bit);

    public static native int MIS100ChangeKey(byte[] old_key, int key_len);

    /**
     * Turns a result code into a pass/fail int plus a message: 0 returns 0 and leaves ErrorString
     * as "None", and any other code returns -1 with ErrorString set. USB codes get their constant
     * name as the text, and the rest get a readable sentence. Codes with no case fall to the
     * default, including the key, hash, encoding and encryption codes declared above; for example,
     * -1328 gives -1 and "Unknown Error".
     */
    public static int CheckError(int error) {
        String str = "";
        // This reset comes first because the success case returns before the assignment at the
        // end, so success leaves "None" rather than the previous message.
        ErrorString = "None";
        switch (error) {
            case MIS100_E_SUCCESS:
                return 0;
            case MIS100_E_USB_ERROR_IO:
                str = "MIS100_E_USB_ERROR_IO";
                break;
            case MIS100_E_USB_ERROR_INVALID_PARAM:
                str = "MIS100_E_USB_ERROR_INVALID_PARAM";
                break;
            case MIS100_E_USB_ERROR_ACCESS:
                str = "MIS100_E_USB_ERROR_ACCESS";
                break;
            case MIS100_E_USB_ERROR_NO_DEVICE:
                str = "MIS100_E_USB_ERROR_NO_DEVICE";
                break;
            case MIS100_E_USB_ERROR_NOT_FOUND:
                str = "MIS100_E_USB_ERROR_NOT_FOUND";
                break;
            case MIS100_E_USB_ERROR_BUSY:
                str = "MIS100_E_USB_ERROR_BUSY";
                break;
            case MIS100_E_USB_ERROR_TIMEOUT:
                str = "MIS100_E_USB_ERROR_TIMEOUT";
                break;
            case MIS100_E_USB_ERROR_OVERFLOW:
                str = "MIS100_E_USB_ERROR_OVERFLOW";
                break;
            case MIS100_E_USB_ERROR_PIPE:
                str = "MIS100_E_USB_ERROR_PIPE";
                break;
            case MIS100_E_USB_ERROR_INTERRUPTED:
                str = "MIS100_E_USB_ERROR_INTERRUPTED";
                break;
            case MIS100_E_USB_ERROR_NO_MEM:
                str = "MIS100_E_USB_ERROR_NO_MEM";
                break;
            case MIS100_E_USB_ERROR_NOT_SUPPORTED:
                str = "MIS100_E_USB_ERROR_NOT_SUPPORTED";
                break;
            case MIS100_E_USB_OPEN_FAILED:
                str = "MIS100_E_USB_OPEN_FAILED";
                break;
            case MIS100_E_USB_CLAIM_INTERFACE_FAILED:
                str = "MIS100_E_USB_CLAIM_INTERFACE_FAILED";
                break;
            case MIS100_E_USB_LOAD_RAM_FAILED:
                str = "MIS100_E_USB_LOAD_RAM_FAILED";
                break;
            case MIS100_E_USB_ERROR_OTHER:
                str = "MIS100_E_USB_ERROR_OTHER";
                break;
            case MIS100_E_NO_DEVICE:
                str = "No Device Connected";
                break;
            case MIS100_E_NOT_INITIALIZED:
                str = "Device Not Initialized";
                break;
            case MIS100_E_CORRUPT_SERIAL:
                str = "Serial no currupted";
                break;
            case MIS100_E_LOAD_FIRMWARE_FAILED:
                str = "Firmware failed to load";
                break;
            case MIS100_E_BAD_QUALITY:
                str = "Bad Quality iris";
                break;
            case MIS100_E_CAPTURING_STOPPED:
                str = "Capturing stopped";
                break;
            case MIS100_E_LATENT_IRIS:
                str = "latent iris on device";
                break;
            case MIS100_E_INVALID_KEY:
                str = "Invalid Key";
                break;
            case MIS100_E_CAPTURING_IN_PROCESS:
                str = "Capturing in Process";
                break;
            case MIS100_E_IMPROPER_OR_NO_FINGER_PLACEMENT:
                str = "Improper Finger Placement";
                break;
            case MIS100_E_BLANKIMAGE:
                str = "Image is blank or contains non-recognizable iris";
                break;
            case MIS100_E_NOT_GOOD_IMAGE:
                str = "Input image is not good";
                break;
            case MIS100_E_EXTRACTOR_INIT_FAILED:
                str = "Extractor Library cannot Initialize";
                break;
            case MIS100_E_FILE_IO:
                str = "Error occured while opening/reading file";
                break;
            case MIS100_E_MEMORY:
                str = "Memory allocation failed";
                break;
            case MIS100_E_NULLPARAM:
                str = "Null Parameters";
                break;
            case MIS100_E_OTHER:
                str = "Other Error";
                break;
            case MIS100_E_UNKNOWN_SENSOR:
                str = "Unknown Sensor";
                break;
            case MIS100_E_NULL_TEMPLATE:
                str = "Template is NULL (contains no iris)";
                break;
            case MIS100_E_BAD_TEMPLATE:
                str = "Invalide template or unsupported template format";
                break;
            case MIS100_E_BAD_VALUE:
                str = "Invalid Value Provided";
                break;
            case MIS100_E_READ_ONLY:
                str = "Value cannot be modified";
                break;
            case MIS100_E_NOT_DEFINED:
                str = "Value is not defined";
                break;
            case MIS100_E_NOT_IMPLEMENTED:
                str = "Function not implemented";
                break;
            case MIS100_E_BAD_FORMAT:
                str = "Unsupported Format";
                break;
            case MIS100_E_BAD_LICENSE:
                str = "Provided license is not valid, or no license was found";
                break;
            case MIS100_E_INVALIDPARAM:
                str = "Invalid Parameters";
                break;
            case MIS100_E_TIMEOUT:
                str = "Timeout";
                break;
            case MIS100_E_SYNC_PROBLEM:
                str = "Sync Problem";
                break;
            // -1001 and -1000 have no named constant and are matched here by literal value.
            case -1001:
                str = "Permission denied";
                break;
            case -1000:
                str = "Unhandled exception";
                break;
            default:
                str = "Unknown Error";
        }

        ErrorString = str;
        return -1;
    }

    /**
     * Calls CheckError only for its effect on ErrorString and drops the 0/-1 result; for example,
     * -1140 gives "Timeout" and 0 gives "None".
     */
    public static String GetErrorMsg(int error) {
        CheckError(error);
        return ErrorString;
    }

    // Signs data with SHA256withRSA using the key held in the Android keystore; returns null on failure
    public static byte[] MIS100SignData(byte[] data) {
        // Every failure below ends in the catch, so the caller only ever sees null. This covers a
        // missing keystore provider, a wrong key type or a failing sign step.
        try {
            writeLogQuietly("MIS100SignData Called");
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before it can be queried; passing null
            // supplies no password stream, which this keystore type accepts.
            keyStore.load(null);
            // If the alias is absent, signing is skipped, a line is logged, and execution falls
            // through to return null.
            if (keyStore.containsAlias("DeviceSignKey")) {
                writeLogQuietly("MIS100SignData Aliasname DeviceSignKey found");
                // getEntry takes no protection parameter here; if the alias holds an entry that is
                // not a private-key entry, the cast throws and the catch turns that into a null
                // return.
                PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) keyStore.getEntry("DeviceSignKey", null)).getPrivateKey();
                // SHA256withRSA hashes the data with SHA-256 and then signs with RSA, so initSign
                // rejects a non-RSA key; with a 2048-bit key, the signature is 256 bytes.
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(privateKey);
                // A null data array throws here, which also ends in the catch and a null return.
                signature.update(data);
                byte[] signedData = signature.sign();
                writeLogQuietly("MIS100SignData signeddata length = " + signedData.length);
                // Arrays.toString prints each byte as a signed decimal, such as [18, -77, ...], so
                // bytes above 127 appear as negative numbers.
                writeLogQuietly("MIS100SignData signeddata String = " + Arrays.toString(signedData));
                return signedData;
            }
            writeLogQuietly("Keystore DeviceSignKey not found in MIS100SignData Function");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Writes a log line without letting a logging failure interrupt the caller
    private static void writeLogQuietly(String message) {
        // Only IOException is caught here; a runtime exception from the writer still propagates to
        // MIS100SignData, whose own catch then makes it return null.
        try {
            WriteLogFile(message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Appends a line to the sign-data log file
    public static void WriteLogFile(String message) throws IOException {
        // Append mode keeps earlier lines. The fixed path needs its directory to exist already,
        // otherwise FileWriter throws an IOException, which writeLogQuietly absorbs.
        // Try-with-resources closes the writer even when write fails.
        try (FileWriter writer = new FileWriter("/sdcard/MIS100/MIS100SignDataLogs.txt", true)) {
            writer.write(message + "\n");
            writer.flush();
        }
    }

    /**
     * Implemented by the listener passed to SetContext; the static forwarders call both methods
     * synchronously, so a slow implementation holds up the forwarding call.
     */
    public interface MIS100NativeEvent {
        public void OnMIS100AutoCaptureCallback(byte[] imageBuffer, int size, int width, int height, int finger_type, int finger_index);

        public void onMIS100AutoCaptureFeedback(int feedback, int finger_status);
    }

    /**
     * Declares no fields or methods; it serves only as the type of the demo_pv_data parameter of
     * MIS100L0AutoCapture.
     */
    public static class Demo_Pv_Data {
    }

    /**
     * Plain mutable holder with public fields and no constructor logic, so a new instance starts
     * with null, null and 0.
     */
    public static class AutoCaptureData {
        public byte[] data_type;
        public byte[] finger_index;
        public int finger_index_len;
    }
}
