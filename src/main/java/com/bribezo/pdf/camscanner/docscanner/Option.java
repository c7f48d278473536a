package com.bribezo.pdf.camscanner.docscanner;

import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;

/**
 * A camera setting that can be applied to a CameraView.
 */
public abstract class Option<T> {

    public abstract void set(CameraView camera, T value);

    public static class Grid extends Option<com.otaliastudios.cameraview.controls.Grid> {
        @Override
        public void set(CameraView camera, com.otaliastudios.cameraview.controls.Grid value) {
            camera.setGrid(value);
        }
    }

    public static class Hdr extends Option<com.otaliastudios.cameraview.controls.Hdr> {
        @Override
        public void set(CameraView camera, com.otaliastudios.cameraview.controls.Hdr value) {
            camera.setHdr(value);
        }
    }

    public static class Flash extends Option<com.otaliastudios.cameraview.controls.Flash> {
        @Override
        public void set(CameraView camera, com.otaliastudios.cameraview.controls.Flash value) {
            camera.setFlash(value);
        }
    }

    /** The preview's layout width, a size in pixels or a ViewGroup.LayoutParams constant. */
    public static class Width extends Option<Integer> {
        @Override
        public void set(CameraView camera, Integer value) {
            ViewGroup.LayoutParams params = camera.getLayoutParams();
            params.width = value;
            camera.setLayoutParams(params);
        }
    }

    /** The preview's layout height, a size in pixels or a ViewGroup.LayoutParams constant. */
    public static class Height extends Option<Integer> {
        @Override
        public void set(CameraView camera, Integer value) {
            ViewGroup.LayoutParams params = camera.getLayoutParams();
            params.height = value;
            camera.setLayoutParams(params);
        }
    }
}
