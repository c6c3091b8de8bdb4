/*
 * Builds a yes/no alert whose title, message and two button labels come from the arguments bundle
 * filled by getInstance. A positive click is reported with the fragment's tag to a listener taken
 * from the host activity or given to setListener, and the negative button only closes the alert.
 */
package com.valdavik.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog extends DialogFragment{

    /**
     * May stay null; the click handler checks it, so a host that does not implement the interface
     * simply gets no callback.
     */
    ConfirmDialogListener listener;

    public interface ConfirmDialogListener{
        void onDialogPositiveClick(String tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity implements ConfirmDialogListener it replaces any listener passed to
        // setListener earlier; otherwise the failed cast leaves that earlier listener as it was.
        try {
            listener = (ConfirmDialogListener) activity;
        } catch (ClassCastException e){

        }
    }

    /**
     * The texts go into the arguments bundle, not fields, so they survive the fragment being
     * recreated; onCreateDialog reads them back under the same four keys.
     */
    public static ConfirmDialog getInstance(String title, String msg, String ok, String cancel) {
        ConfirmDialog dlg = new ConfirmDialog();
        Bundle saveInstance = new Bundle();
        saveInstance.putString("TITLE", title);
        saveInstance.putString("MSG", msg);
        saveInstance.putString("OK", ok);
        saveInstance.putString("CANCEL", cancel);
        dlg.setArguments(saveInstance);
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(arg.getString("TITLE"))
                .setMessage(arg.getString("MSG"))
                .setPositiveButton(arg.getString("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener!=null) {
                            // getTag returns the tag given when the dialog was shown, so one host
                            // can tell several confirm dialogs apart.
                            listener.onDialogPositiveClick(getTag());
                        }
                    }
                })
                .setNegativeButton(arg.getString("CANCEL"), null);
        return builder.create();
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}
