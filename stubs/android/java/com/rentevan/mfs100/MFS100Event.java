// Stand-in for the MFS100 fingerprint SDK's MFS100Event: the USB device callbacks an MFS100 sends
// to the screen that created it (on the main thread).
package com.rentevan.mfs100;

public interface MFS100Event {

    void OnDeviceAttached(int vid, int pid, boolean hasPermission);

    void OnDeviceDetached();

    void OnHostCheckFailed(String err);
}
