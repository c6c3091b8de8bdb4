/*
 * Base fragment that caches the host activity as context when created, along with an inflater, the
 * database manager and the shared user, and declares the initData and setClick hooks for
 * subclasses. isLogin counts a user as logged in when its id is non-empty.
 */
package com.valdavik.application;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.User;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {


    protected Context context;
    protected LayoutInflater inflater;
    protected DBManager dbManager;
    protected User user;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read here, so these fields stay null until onCreate runs.
        context = this.getActivity();
        inflater = LayoutInflater.from(context);
        dbManager = DBManager.getInstance(new Config(context));
        user = DataCenter.getInstance(context).getUser();
    }

    protected abstract void initData();

    protected abstract void setClick();

    @Override
    public void onClick(View arg0) {
    }

    public void showToast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }
}
