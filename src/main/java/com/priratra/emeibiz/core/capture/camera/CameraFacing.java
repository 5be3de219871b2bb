package com.priratra.emeibiz.core.capture.camera;

/**
 * Indicates the camera facing.
 */
public enum CameraFacing {
    /** Direction the camera faces relative to device screen. */
    BACK, FRONT
}
