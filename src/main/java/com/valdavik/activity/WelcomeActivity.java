/*
 * Hosts a UserWelcomeFragment in the single fragment container, passing the caller's value extra
 * to it unchanged as the value argument.
 */
package com.valdavik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valdavik.activity.fragments.UserWelcomeFragment;
import com.tendcloud.tenddata.TCAgent;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Bundle bundle = new Bundle();
        bundle.putString("value", getIntent().getStringExtra("value"));
        UserWelcomeFragment fragment = new UserWelcomeFragment();
        fragment.setArguments(bundle);
        // replace runs on every onCreate, so after recreation a new fragment takes the place of
        // any restored one under the tag fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "fragment").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause.
        TCAgent.onPageStart(this, "WelcomeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "WelcomeActivity");
    }
}
