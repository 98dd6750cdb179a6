/*
 * Shows one progress dialog per activity, made on first use and then reused. A dismiss does
 * nothing unless that dialog is showing.
 */
package com.pelronex.frame.delegage;

import android.app.ProgressDialog;

import com.pelronex.frame.base.activity.BeamBaseActivity;

/**
 * Shows a plain progress dialog with a message on the activity.
 */
public class DefaultViewExpansionDelegate extends ViewExpansionDelegate {

    private final BeamBaseActivity activity;
    private ProgressDialog progressDialog;

    public DefaultViewExpansionDelegate(BeamBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgressDialog(String msg) {
        // Later calls reuse the same dialog and change only its message.
        if (progressDialog == null) progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Skips the call when nothing was ever shown or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
