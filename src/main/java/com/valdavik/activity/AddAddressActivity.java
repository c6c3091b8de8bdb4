/*
 * Shows the address form, validates the four fields on save, and sends either an update or a
 * create through AddressService. The service answers through the shared listener, and the request
 * tag tells the listener which action finished. Two call fields act as an in-flight guard, and
 * both are cleared on every response or failure. A successful create bumps DataCenter's address
 * count and can make the new address the checkout selection. The activity then closes with
 * RESULT_OK.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.bean.Address;
import com.valdavik.model.bean.AddressItem;
import com.valdavik.model.bean.Base;
import com.valdavik.model.service.AddressService;
import com.tendcloud.tenddata.TCAgent;

import retrofit.Call;

/**
 * Adds an address, or edits one when the extra "change" is true (extras id, man, area, address,
 * mobile). With "setSelected" the new address becomes the checkout selection.
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText manET, mobileET, areaET, addressET;
    private boolean isChange;
    private String addressId;
    private AddressService addressService;
    /**
     * At most one of these is non-null at a time. Non-null means a save is still pending, which
     * makes further save taps do nothing.
     */
    private Call<Address> createCall;
    private Call<Base> updateCall;
    private ProgressDialog progressDialog;
    /**
     * Trimmed values captured at the last save tap. The listener reuses them to fill the
     * AddressItem after a create.
     */
    private String man, mobile, area, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        manET = (EditText) findViewById(R.id.add_address_man);
        mobileET = (EditText) findViewById(R.id.add_address_mobile);
        areaET = (EditText) findViewById(R.id.add_address_area);
        addressET = (EditText) findViewById(R.id.add_address_address);
        findViewById(R.id.base_left).setOnClickListener(this);
        findViewById(R.id.add_address_save).setOnClickListener(this);
        Intent intent = getIntent();
        // Defaults to false, so an intent without extras opens the form in add mode. In that case
        // addressId stays null.
        isChange = intent.getBooleanExtra("change", false);
        TextView title = (TextView) findViewById(R.id.base_title);
        if (isChange) {
            title.setText("编辑收货地址");
            addressId = intent.getStringExtra("id");
            manET.setText(intent.getStringExtra("man"));
            mobileET.setText(intent.getStringExtra("mobile"));
            areaET.setText(intent.getStringExtra("area"));
            addressET.setText(intent.getStringExtra("address"));
        } else {
            title.setText("新增收货地址");
        }
        addressService = new AddressService();
        // The listener must be set before any save can run, because both service calls report only
        // through it.
        addressService.setListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                finish();
                break;
            case R.id.add_address_save:
                // Values are trimmed first, so input made only of spaces counts as empty in the
                // checks below.
                man = manET.getText().toString().trim();
                mobile = mobileET.getText().toString().trim();
                area = areaET.getText().toString().trim();
                address = addressET.getText().toString().trim();
                if (StringUtil.isEmpty(man)) {
                    showToast("请填写收货人");
                } else if (!StringUtil.isMobileNo(mobile)) {
                    showToast("请填写正确手机号码");
                } else if (StringUtil.isEmpty(area)) {
                    showToast("请填写所在地区");
                } else if (StringUtil.isEmpty(address)) {
                    showToast("请填写详细地址");
                } else if (createCall == null && updateCall == null) {
                    progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "保存中...");
                    if (isChange) {
                        // The "update" and "create" tags come back as the listener's tag argument
                        // and select the success branch there.
                        updateCall = addressService.updateAddress(addressId, man, area, address, mobile, "update");
                    } else {
                        createCall = addressService.createAddress(man, area, address, mobile, "create");
                    }
                }
                break;
        }
    }

    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            dismissDialog();
            // Both calls are cleared on every outcome, so a failed or rejected save can be
            // retried.
            createCall = null;
            updateCall = null;
            // A rejected save shows the server's message and keeps the form open with its input.
            if (!"success".equals(base.getStatus())) {
                showToast(base.getMessage());
                return;
            }
            if ("create".equals(tag)) {
                showToast("添加成功");
                DataCenter dataCenter = DataCenter.getInstance(AddAddressActivity.this);
                // The cached count is raised locally after a create, without asking the server.
                dataCenter.setAddressCount(dataCenter.getAddressCount() + 1);
                if (getIntent().getBooleanExtra("setSelected", false)) {
                    AddressItem item = new AddressItem();
                    // The cast relies on the create response being the Address that createCall is
                    // typed for; only the "create" tag reaches this line.
                    item.setAddressId(((Address) base).getAddressId());
                    item.setMan(man);
                    item.setTelephone(mobile);
                    item.setArea(area);
                    item.setAddress(address);
                    dataCenter.setSelectedAddress(item);
                }
            } else {
                showToast("修改成功");
            }
            // Only a successful save sets RESULT_OK. Back and failures finish or stay without it.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String tag) {
            dismissDialog();
            createCall = null;
            updateCall = null;
            showToast("请检查网络连接~");
        }
    };

    private void dismissDialog() {
        if (progressDialog != null) {
            // Using the state-loss variant avoids an exception when a response arrives after the
            // activity saved its state.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported once.
        TCAgent.onPageStart(this, "AddAddressActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "AddAddressActivity");
    }
}
