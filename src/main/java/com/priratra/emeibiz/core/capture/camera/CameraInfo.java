/*
 * Immutable holder pairing an open android.hardware.Camera with its numeric id, facing and
 * orientation; each field is set once in the constructor and only read afterwards.
 */
package com.priratra.emeibiz.core.capture.camera;

import android.hardware.Camera;

/**
 * Immutable class for describing camera characterization information.
 */
public final class CameraInfo {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // The id has no getter and is read only here, giving text such as "Camera #1 : FRONT,90".
        return "Camera #" + cameraId + " : " + facing + "," + orientation;
    }

}
