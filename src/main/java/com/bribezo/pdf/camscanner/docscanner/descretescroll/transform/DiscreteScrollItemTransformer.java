package com.bribezo.pdf.camscanner.docscanner.descretescroll.transform;

import android.view.View;

/**
 * Interface that defines item transformation
 */
public interface DiscreteScrollItemTransformer {

    /**
     * Applies some transformation to the given view.
     *
     * @param view     view to transform
     * @param position position of view
     */
    void transformItem(View view, float position);

}
