/*
 * Shows a styled alert holding one text field for a coupon code. The positive button hands the
 * typed text to a listener from the host activity or from setListener, and the negative button
 * dismisses. Once the activity is created, the window's focus flags are cleared and the soft
 * keyboard is requested so the user can type at once.
 */
package com.valdavik.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.valdavik.activity.R;

public class CouponDialog extends DialogFragment {

    private EditText couponCode;

    private OnCouponClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // As in the other dialogs, a host that implements the interface overrides any listener
            // set earlier, and a failed cast keeps the earlier one.
            listener = (OnCouponClickListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent because the alert has no container yet. The
        // EditText is kept in a field so the button handler can read it later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_coupon_edit, null);
        couponCode = (EditText) view.findViewById(R.id.coupon_code);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Coupon);
        builder.setView(view);
        // The text is passed on unchecked and may be empty; with no listener the click only closes
        // the alert.
        builder.setPositiveButton("兑换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onExchangeCoupon(couponCode.getText().toString());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        return builder.create();
    }

    public interface OnCouponClickListener {
        void onExchangeCoupon(String code);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is non-null here because onCreateDialog has already run. Clearing these flags
        // lets the window and its EditText take input-method focus, and the next line asks for the
        // keyboard to open when the window shows.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }
}
