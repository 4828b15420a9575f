// Stand-in for the MIS100 iris SDK's IrisData: the result of one iris capture. MIS100.AutoCapture
// fills the fields; as no iris reader is attached in this build, nothing ever fills them and the
// template stays empty.
package com.rentevan.mis100;

public class IrisData {

    public byte[] rawImage;
    public byte[] isoTemplate;
    public byte[] captureBmpImage;
    public byte[] bmpImage;
    public int captureWidth;
    public int captureHeight;
    public int quality;

    /** The ISO iris template of the capture, or an empty array when nothing was captured. */
    public byte[] ISOTemplate() {
        return isoTemplate != null ? isoTemplate : new byte[0];
    }
}
