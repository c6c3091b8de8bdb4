/*
 * Presents a custom-layout payment chooser that shows a price from the arguments bundle and two
 * selectable methods. The chosen method is kept in type as "alipay" or "weixin" and is handed to
 * the host activity's listener when OK is pressed, after which the dialog closes. onAttach records
 * whether WeChat is installed. onCreateView routes all four clickable views to the single onClick
 * switch, and onResume sizes the window to nearly the screen width.
 */
package com.valdavik.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayDialog extends DialogFragment implements View.OnClickListener {

    private boolean isWXAppInstalled;
    private ImageView aliImage, wxImage;
    /**
     * Defaults to "alipay", so pressing OK without touching either row reports that method.
     */
    private String type = "alipay";
    private OnPayClickListener listener;

    public interface OnPayClickListener{
        void onPay(String type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This class has no setListener, so the host activity is the only source of a
            // listener; after a failed cast it is null and OK only dismisses.
            listener = (OnPayClickListener) activity;
        } catch (ClassCastException e) {
            listener = null;
            e.printStackTrace();
        }
        // The WeChat SDK is queried once per attach, and the result decides whether the weixin row
        // can be selected.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        isWXAppInstalled = api.isWXAppInstalled();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the content view is set, so the title bar is removed
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        ImageView btnClose = (ImageView) view.findViewById(R.id.dialog_iv_close);
        btnClose.setOnClickListener(this);
        Button btnOk = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener(this);
        // The arguments must hold a "price" string. Without any arguments this line's caller
        // throws a NullPointerException, and a missing key shows as "null" followed by the
        // currency suffix.
        Bundle arg = getArguments();
        TextView price = (TextView) view.findViewById(R.id.dialog_tv_price);
        price.setText(arg.getString("price") + "元");
        LinearLayout aliLayout = (LinearLayout) view.findViewById(R.id.pay_layout_alipay);
        LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.pay_layout_weixin);
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliImage = (ImageView) view.findViewById(R.id.pay_imageView_alipay);
        wxImage = (ImageView) view.findViewById(R.id.pay_imageView_weixin);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // 12dp is converted to pixels, for example 24 px at density 2.0, giving a width of
        // widthPixels minus 48. The window exists and is shown by onResume, so the layout is
        // applied here.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getActivity().getResources().getDisplayMetrics());
        window.setLayout(BaseApplication.widthPixels - padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_layout_alipay:
                type = "alipay";
                aliImage.setImageResource(R.mipmap.ic_pay_checked);
                wxImage.setImageResource(R.mipmap.ic_pay_unchecked);
                break;
            case R.id.pay_layout_weixin:
                // Without WeChat, type and both icons stay as they were and only a toast appears.
                if (isWXAppInstalled) {
                    type = "weixin";
                    aliImage.setImageResource(R.mipmap.ic_pay_unchecked);
                    wxImage.setImageResource(R.mipmap.ic_pay_checked);
                } else {
                    Toast.makeText(getActivity(), "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_btn_ok:
                if (listener != null) {
                    // type holds the last accepted selection.
                    listener.onPay(type);
                }
                dismiss();
                break;
            case R.id.dialog_iv_close:
                dismiss();
                break;
        }
    }

}
