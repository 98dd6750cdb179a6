package com.pelronex.frame.delegage;

/**
 * Extra views an activity can show over its content, such as a progress dialog.
 */
public abstract class ViewExpansionDelegate {

    /**
     * The activity closes the dialog through dismissProgressDialog in onDestroy.
     */
    public abstract void showProgressDialog(String msg);

    /**
     * Safe to call when no dialog is showing.
     */
    public abstract void dismissProgressDialog();
}
