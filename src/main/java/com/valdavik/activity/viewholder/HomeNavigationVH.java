/*
 * Binds the home navigation row: three entry areas and one gift card, all routing their clicks to
 * this holder's listener. The bound list is not read here beyond the base bind. The card's label,
 * icon and red dot depend on whether a user with an id is logged in and on a per-state preference
 * flag that hides the dot.
 */
package com.valdavik.activity.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.User;

import java.util.ArrayList;

public class HomeNavigationVH extends BaseViewHolder<String> {
    private TextView textView;
    private ImageView imageView,redDot;

    public HomeNavigationVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        // The four entries are looked up by id and all use this holder as click listener, so the
        // receiver tells them apart by the clicked view.
        LinearLayout layout0 = (LinearLayout) itemView.findViewById(R.id.home_navigation_new);
        LinearLayout layout1 = (LinearLayout) itemView.findViewById(R.id.home_navigation_asia);
        LinearLayout layout2 = (LinearLayout) itemView.findViewById(R.id.home_navigation_eu_us);
        RelativeLayout layout3 = (RelativeLayout) itemView.findViewById(R.id.home_navigation_card);

        textView = (TextView) itemView.findViewById(R.id.home_navigation_card_text);
        imageView = (ImageView) itemView.findViewById(R.id.home_navigation_card_image);

        redDot = (ImageView) itemView.findViewById(R.id.home_navigation_dot);

        layout0.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
    }

    @Override
    public void bindView(ArrayList<String> list, int row) {
        super.bindView(list, row);

        // A missing user, or a user whose id is empty, counts as logged out and gets the new-user
        // card.
        User user = DataCenter.getInstance(itemView.getContext()).getUser();
        // Showing the dot before the checks means a dot hidden for one login state comes back when
        // the state changes on a later bind.
        redDot.setVisibility(View.VISIBLE);
        if(user == null || TextUtils.isEmpty(user.getUserId())){
            textView.setText("新人礼包");
            imageView.setImageResource(R.mipmap.ic_home_share_new);
            // The red dot, shown again on each bind, is hidden by the current login state's own
            // preference flag.
            if(SharedPreferenceUtil.getSharedBooleanData(itemView.getContext(),"hide_user_redDot",false)){
                redDot.setVisibility(View.GONE);
            }
        }else{
            textView.setText("分享礼包");
            imageView.setImageResource(R.mipmap.ic_home_share_old);
            // Logged-in users are checked against their own flag, so hiding the dot in one state
            // does not hide it in the other.
            if(SharedPreferenceUtil.getSharedBooleanData(itemView.getContext(),"hide_share_redDot",false)){
                redDot.setVisibility(View.GONE);
            }
        }

    }
}
