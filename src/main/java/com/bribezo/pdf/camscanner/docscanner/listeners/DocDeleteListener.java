/*
 * Callback with no arguments, fired when a deletion has finished.
 */
package com.bribezo.pdf.camscanner.docscanner.listeners;

public interface DocDeleteListener {

    public void OnDeleteComplete();

}
