// Stand-in for the MFS100 fingerprint SDK's FingerData: the result of one capture (the ISO template
// and an image of the finger). MFS100.AutoCapture fills it; before a capture both are empty.
package com.rentevan.mfs100;

public class FingerData {

    private byte[] isoTemplate = new byte[0];
    private byte[] fingerImage = new byte[0];

    /** The captured finger as an image file's bytes (PNG). */
    public byte[] FingerImage() {
        return fingerImage;
    }

    /** The captured ISO template. */
    public byte[] ISOTemplate() {
        return isoTemplate;
    }

    void set(byte[] isoTemplate, byte[] fingerImage) {
        this.isoTemplate = isoTemplate;
        this.fingerImage = fingerImage;
    }
}
