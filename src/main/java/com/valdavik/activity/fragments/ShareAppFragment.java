/*
 * Shows the share screen inside ShareActivity. It sets the header title and version label, and
 * wires the share button to the host's shareApp and the back control to closing the host.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.activity.ShareActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * 美会说页面分享美会说的fragment
 *
 */
public class ShareAppFragment extends Fragment implements View.OnClickListener {

    private ShareActivity shareActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike a guarded cast, this throws ClassCastException if the host is not a
        // ShareActivity.
        shareActivity = (ShareActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "ShareAppFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "ShareAppFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_app, container, false);
        TextView version = (TextView)view.findViewById(R.id.share_version);
        version.setText("Android V2.6.1");
        Button share = (Button)view.findViewById(R.id.share_app);
        share.setOnClickListener(this);
        View left = view.findViewById(R.id.base_left);
        left.setOnClickListener(this);
        TextView title = (TextView)view.findViewById(R.id.base_title);
        title.setText("分享美会说");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.share_app:
                // The sharing itself is left to the host activity.
                shareActivity.shareApp();
                break;
            case R.id.base_left:
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
