/*
 * Lists the user's delivery addresses loaded through AddressService, in one of two modes chosen by
 * the "edit" extra. In pick mode, a tapped address is stored in DataCenter and the screen closes;
 * in management mode, a tap opens AddAddressActivity with that address's fields. Each request
 * (get, delete, default) is kept in its own Call field, which also acts as an in-flight guard: a
 * new request starts only while the field is null. The shared listener clears the matching field
 * by tag on both response and failure. Child screens are started with request code 8, and their
 * return reloads the list.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.adapter.AddressAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.bean.Address;
import com.valdavik.model.bean.AddressItem;
import com.valdavik.model.bean.Base;
import com.valdavik.model.service.AddressService;
import com.valdavik.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import retrofit.Call;

public class AddressInfoActivity extends AppCompatActivity implements View.OnClickListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * The adapter receives this same list, so clearing, refilling or removing items here followed
     * by notifyDataSetChanged updates the rows in place.
     */
    private ArrayList<AddressItem> addresses;

    private ListView listView;

    private AddressAdapter addressAdapter;

    /**
     * Set when the delete dialog is shown and read again on confirmation and in the "delete"
     * response; a second deleteAddress call before then replaces it.
     */
    private AddressItem deleteAddressItem;

    private TextView add;

    private DataCenter dataCenter;

    /**
     * Empty-state row; it is attached as a list header only when there are no addresses, and
     * tapping its text opens AddAddressActivity.
     */
    private View headView;

    private boolean isManagement;

    /**
     * Non-null while a request is pending.
     */
    private Call<Address> addressCall;

    private Call<Base> deleteCall;

    private Call<Base> setDefaultCall;

    private AddressItem defaultAddressItem;

    private final String success = "success";

    private AddressService addressService;

    /**
     * Set in onDestroy so that late responses show no toasts.
     */
    private boolean isDestroyed = false;

    public AddressInfoActivity() {
        // Created here, before onCreate, so initView can hand the adapter a non-null list.
        addresses = new ArrayList<AddressItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // initData uses the add button and the adapter, so initView must run first.
        initView();
        initData();
    }


    protected void initView() {
        add = (TextView) findViewById(R.id.add_address_add);
        listView = (ListView) findViewById(R.id.add_address_list);
        headView = LayoutInflater.from(this).inflate(R.layout.item_product_text, null);
        TextView itemText = (TextView) headView.findViewById(R.id.item_text);
        itemText.setText("还没有收货地址，快去添加吧！");
        itemText.setOnClickListener(this);
        addressAdapter = new AddressAdapter(this, addresses);
        listView.setAdapter(addressAdapter);
        findViewById(R.id.base_left).setOnClickListener(this);
        setClick();
    }

    protected void setClick() {
        add.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that carry no data item, such as the empty-state header, return null here
                // and are ignored.
                AddressItem addressItem = (AddressItem) parent.getItemAtPosition(position);
                if (addressItem != null) {
                    if (!isManagement) {
                        dataCenter.setSelectedAddress(addressItem);
                        finish();
                    } else {
                        Intent intent = new Intent(AddressInfoActivity.this, AddAddressActivity.class);
                        // Passes the address's fields so AddAddressActivity can open in change
                        // mode with them filled in.
                        intent.putExtra("change", true).putExtra("id", addressItem.getAddressId()).putExtra(
                                "man", addressItem.getMan()).putExtra("area", addressItem.getArea()).putExtra(
                                "address", addressItem.getAddress()).putExtra("mobile", addressItem
                                .getTelephone());
                        startActivityForResult(intent, 8);
                    }
                }
            }
        });
    }

    protected void initData() {
        dataCenter = DataCenter.getInstance(this);
        Intent intent = getIntent();
        // A missing extra means pick mode.
        isManagement = intent.getBooleanExtra("edit", false);
        if (!isManagement) {
            // In pick mode, the add button becomes an entry into management mode (see onClick).
            add.setText("管理");
        }
        // Passes the address id from the caller to the adapter; it is null when the extra is
        // absent.
        addressAdapter.setAddressId(intent.getStringExtra("address_id"));
        addressAdapter.setEdit(isManagement);
        addressService = new AddressService();
        // The listener is set before the first request so the response is handled.
        addressService.setListener(listener);
        getAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                finish();
                break;
            case R.id.add_address_add:
                if (isManagement) {
                    startActivityForResult(new Intent(this, AddAddressActivity.class), 8);
                } else {
                    // Opens this same screen with edit=true; code 8 makes this list reload when
                    // that screen returns.
                    startActivityForResult(new Intent(this, AddressInfoActivity.class).putExtra("edit", true), 8);
                }
                break;
            case R.id.item_text:
                startActivityForResult(new Intent(this, AddAddressActivity.class), 8);
                break;
        }
    }

    private void getAddress() {
        // If a load is already pending, this call does nothing and that load's response serves
        // instead.
        if (addressCall == null) {
            addressCall = addressService.getAddressFromServer("get");
        }
    }

    public void deleteAddress(AddressItem addressItem) {
        // Only shows the confirmation; the delete request itself is sent from
        // onDialogPositiveClick.
        ConfirmDialog dialog = ConfirmDialog.getInstance("删除地址？", null, "删除", "取消");
        dialog.show(getSupportFragmentManager(), "delete");
        deleteAddressItem = addressItem;

    }

    @Override
    public void onDialogPositiveClick(String tag) {
        switch (tag) {
            case "delete":
                // A confirmation that arrives while a delete is still pending is ignored.
                if (deleteCall == null) {
                    deleteCall = addressService.deleteAddress(deleteAddressItem.getAddressId(), "delete");
                }
                break;
        }
    }

    public void setDefaultAddress(AddressItem addressItem) {
        if (setDefaultCall == null) {
            setDefaultCall = addressService.setDefaultAddress(addressItem.getAddressId(), "default");
            // Recorded only when a request actually starts, so it matches the pending call.
            defaultAddressItem = addressItem;
        }
    }

    private void showToast(String msg) {
        if (!isDestroyed) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private final ResponseListener listener = new ResponseListener() {

        @Override
        public void onResponse(Base base, String tag) {
            switch (tag) {
                case "get":
                    Address address = (Address) base;
                    // Replaces the whole list with the server's items and keeps DataCenter's
                    // address count in step.
                    addresses.clear();
                    addresses.addAll(address.getAddressItems());
                    dataCenter.setAddressCount(addresses.size());
                    // With items present, the empty-state header is removed. With none, the header
                    // is removed and added again so it appears once, and the adapter is detached
                    // and reattached around addHeaderView.
                    if (addresses.size() > 0) {
                        listView.removeHeaderView(headView);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        listView.setAdapter(null);
                        listView.removeHeaderView(headView);
                        listView.addHeaderView(headView);
                        listView.setAdapter(addressAdapter);
                    }
                    // Clearing the guard lets the next getAddress send a new request.
                    addressCall = null;
                    break;
                case "delete":
                    if (success.equals(base.getStatus())) {
                        showToast("删除成功");
                        addresses.remove(deleteAddressItem);
                        dataCenter.setAddressCount(addresses.size());
                        AddressItem addressItem = dataCenter.getSelectedAddress();
                        // If the deleted address was the one selected in DataCenter, the selection
                        // is cleared so it does not point at a removed item.
                        if (addressItem != null && StringUtil.isEquals(addressItem.getAddressId(),
                                deleteAddressItem.getAddressId
                                        ())) {
                            dataCenter.setSelectedAddress(null);
                        }
                        if (addresses.size() > 0) {
                            addressAdapter.notifyDataSetChanged();
                        } else {
                            // The list is now empty, so the adapter is reattached with the
                            // empty-state header.
                            listView.setAdapter(null);
                            listView.addHeaderView(headView);
                            listView.setAdapter(addressAdapter);
                        }
                    } else {
                        showToast(base.getMessage());
                    }
                    deleteCall = null;
                    break;
                case "default":
                    if (success.equals(base.getStatus())) {
                        // The adapter is told the new default only after the server reports
                        // success.
                        addressAdapter.setDefaultAddress(defaultAddressItem);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        showToast(base.getMessage());
                    }
                    setDefaultCall = null;
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            // Each failure clears only the guard for its own tag, so the same action can be
            // retried.
            switch (tag) {
                case "get":
                    addressCall = null;
                    break;
                case "delete":
                    deleteCall = null;
                    break;
                case "default":
                    setDefaultCall = null;
                    break;
            }
            // The toast text differs depending on whether the device currently has a network
            // connection.
            if (AppUtils.getInstance().isNetworkConnected()) {
                showToast("服务器出错啦");
            } else {
                showToast("请检查网络连接~");
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a screen started with code 8 reloads the list, whatever the result code.
        if (requestCode == 8) {
            getAddress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "AddressInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "AddressInfoActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the pending calls are cancelled, so showToast stays silent from here on.
        isDestroyed = true;
        if (addressCall != null) {
            addressCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        if (setDefaultCall != null) {
            setDefaultCall.cancel();
        }
    }
}
