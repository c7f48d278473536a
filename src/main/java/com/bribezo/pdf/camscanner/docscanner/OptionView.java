package com.bribezo.pdf.camscanner.docscanner;

/**
 * A control that changes one camera Option.
 */
public class OptionView {

    public interface Callback {
        /**
         * Called when the user picks a new value; returning false rejects it.
         */
        <T> boolean onValueChanged(Option<T> option, T value, String name);
    }
}
