package com.tools.flashlight.flashlighflight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

/**
 * The camera torch. The camera is opened once by initLedLight, kept while the activity lives, and
 * released once by ledRelease.
 */
@SuppressWarnings("deprecation")
public class Led {

    Context context;
    Camera camera;

    public Led(Context context) {
        this.context = context;
    }

    public boolean isLedLightSupport() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Returns false when the camera could not be opened, for example while another app holds it.
     */
    public boolean initLedLight() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    /**
     * Returns true only when the torch was set: false without an open camera, without torch
     * support, or when the camera fails.
     */
    public boolean setLedLightOn() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false;
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setLedLightOff() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        } catch (RuntimeException e) {
        }
    }

    public void ledRelease() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
