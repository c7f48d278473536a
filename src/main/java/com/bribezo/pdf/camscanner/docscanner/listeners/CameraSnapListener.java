/*
 * Callback reporting which item index was chosen, by position.
 */
package com.bribezo.pdf.camscanner.docscanner.listeners;

public interface CameraSnapListener {

    public void OnItemSelecyed(int index);

}
