/*
 * Shows a plain list of strings from the "list" argument and reports the tapped index to the host
 * activity. The host becomes the listener when the fragment attaches. If the host does not
 * implement the interface, taps only close the dialog.
 */
package com.valdavik.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * 选项列表（参数 "list"），点中的序号交给宿主 activity。
 */
public class ChooseDialog extends DialogFragment {

    private ListItemClickListener listener;

    public interface ListItemClickListener {
        void onListItemClick(int which);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ListItemClickListener throws ClassCastException here,
            // which is swallowed, so listener stays null.
            listener = (ListItemClickListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The "list" argument is required; the index sent to the listener is the position in this
        // list.
        ArrayList<String> list = getArguments().getStringArrayList("list");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onListItemClick(which);
                }
            }
        });
        return builder.create();
    }
}
