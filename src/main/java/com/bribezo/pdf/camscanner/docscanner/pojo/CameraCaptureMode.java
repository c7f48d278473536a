/*
 * Holds a capture-mode label and whether it is the selected entry. Only the selection can change
 * after construction.
 */
package com.bribezo.pdf.camscanner.docscanner.pojo;

/**
 * One entry of the camera's capture-mode strip.
 */
public class CameraCaptureMode {
    private final String name;
    private boolean selected;

    public CameraCaptureMode(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
