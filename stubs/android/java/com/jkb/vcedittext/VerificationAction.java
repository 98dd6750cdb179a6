// Stand-in for the vcedittext library (com.jkb.vcedittext), written from the app's call sites; not the library's code.
package com.jkb.vcedittext;

/**
 * Stand-in for the vcedittext library's VerificationAction: holds the listener type the app
 * passes to VerificationCodeEditText.
 */
public interface VerificationAction {

    interface OnVerificationCodeChangedListener {
        /**
         * Called on every text change, with TextWatcher.onTextChanged's arguments.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * Called when the text reaches the code's digit count.
         */
        void onInputCompleted(CharSequence s);
    }
}
