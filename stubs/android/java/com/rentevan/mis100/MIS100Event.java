// Stand-in for the MIS100 iris SDK's MIS100Event: the device and preview callbacks MIS100 sends to
// the screen that owns it.
package com.rentevan.mis100;

public interface MIS100Event {

    void OnDeviceAttached(int vid, int pid, boolean hasPermission);

    void OnDeviceDetached();

    /** errorCode 0 carries a PNG preview in data; any other code carries null. */
    void OnMIS100AutoCaptureCallback(int errorCode, int quality, byte[] data);
}
