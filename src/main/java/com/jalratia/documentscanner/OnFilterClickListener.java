/*
 * Callback for filter picks; MultiCropActivity records thumbnail.filter, ignoring position.
 */
package com.jalratia.documentscanner;

public interface OnFilterClickListener {
    void onFilterClicked(EffectsThumbnail thumbnail, int position);
}
