/*
 * Shows an indeterminate spinner with a message through a fragment, so it is restored with its
 * host. showDialog stores the message in the arguments and shows the fragment under the tag
 * "progress".
 */
package com.valdavik.activity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 请求进行中的等待框，调用方请求结束时 dismissAllowingStateLoss()。
 */
public class ProgressDialog extends DialogFragment {

    public static ProgressDialog showDialog(FragmentManager manager, String msg) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        dialog.setArguments(bundle);
        // Every dialog uses the same "progress" tag, so the tag alone cannot tell two open dialogs
        // apart.
        dialog.show(manager, "progress");
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework class is fully qualified because this class's own name shadows it.
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // Reading the message from the arguments lets a recreated dialog show the same text.
        dialog.setMessage(getArguments().getString("msg"));
        return dialog;
    }
}
