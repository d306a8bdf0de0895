// Stand-in for the UXCam SDK's video codec enum (the SDK is not served here).
package com.uxcam.internals;

public enum az {
    MPEG2,
    H264,
    J2K
}
