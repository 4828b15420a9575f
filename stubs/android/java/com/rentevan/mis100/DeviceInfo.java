// Stand-in for the MIS100 iris SDK's DeviceInfo (the native SDK is not available here, so no iris
// reader is ever attached): the facts MIS100.Init() reads from an opened reader. Only MIS100 fills
// it; until then every field is 0 or null, which MIS100 reads as "not initialised".
package com.rentevan.mis100;

public class DeviceInfo {

    public int width;
    public int height;
    public String make;
    public String model;
    public String serialNo;

    /** Image width of the opened reader in pixels; 0 until Init has filled it. */
    public int Width() {
        return width;
    }

    /** Image height of the opened reader in pixels; 0 until Init has filled it. */
    public int Height() {
        return height;
    }
}
