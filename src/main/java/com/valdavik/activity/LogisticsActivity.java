/*
 * Shows the shipping company, waybill number and tracking steps for the id passed in the launching
 * intent. initData starts a single request through the logistics API while the swipe-refresh
 * spinner serves as a loading indicator. The listener fills the header views, appends the steps to
 * logisticsList behind the adapter, and stops the spinner on success, rejection or failure.
 * Long-pressing the waybill number copies it to the clipboard.
 */
package com.valdavik.activity;

import android.content.ClipData;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.adapter.LogisticAdapter;
import com.valdavik.application.BaseActivity;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.LogisticsApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Logistics;
import com.valdavik.model.bean.LogisticsItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import retrofit.Call;

public class LogisticsActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView logisticCompany,logisticId;
    private ListView listView;
    /**
     * Backing list shared with logisticAdapter; it is changed in place and the adapter notified,
     * not reassigned.
     */
    private ArrayList<LogisticsItem> logisticsList = new ArrayList<>();
    private LogisticAdapter logisticAdapter;
    private Call<Logistics> logisticCall;
    /**
     * True from initData until the response or failure arrives; the posted runnable reads it.
     */
    private boolean loading;
    private LogisticsApiService service;

    @Override
    protected void initView() {
        setTitleText("物流详情");
        setView(R.layout.activity_logistics);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        logisticCompany = (TextView) findViewById(R.id.logistics_company);
        logisticId = (TextView) findViewById(R.id.logistics_id);
        listView = (ListView) findViewById(R.id.logistics_listView);
        logisticAdapter = new LogisticAdapter(context, logisticsList);
        listView.setAdapter(logisticAdapter);
    }

    @Override
    protected void setClick() {
        logisticId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Below Honeycomb only the older text clipboard exists, so it takes plain text;
                // newer versions store a labelled ClipData as the primary clip.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(logisticId.getText().toString());
                } else {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("美会说", logisticId.getText().toString());
                    clipboardManager.setPrimaryClip(data);
                }
                showToast("快递单号已复制~");
                // Returning true consumes the long press so no normal click follows.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        loading = true;
        // Pull-to-refresh is disabled; the spinner is only driven from code.
        swipeRefreshLayout.setEnabled(false);
        // Posting defers setRefreshing until the view is attached; if the response has already
        // arrived, loading is false and no spinner appears.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        service = RestClient.getInstance().getLogisticsApiService();
        // The waybill is looked up by the "id" extra of the launching intent.
        getLogistics(getIntent().getStringExtra("id"));
    }

    private void getLogistics(String id) {
        // Ignores calls while a request is pending; the listener resets logisticCall on every
        // outcome.
        if (logisticCall == null) {
            logisticCall = service.getLogistics(id);
            logisticCall.enqueue(new RestCallBack<Logistics>(listener, "logistics"));
        }
    }

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag) {
                case "logistics":
                    // The request was created as Call<Logistics>, so the body delivered for this
                    // tag is cast back to Logistics.
                    Logistics res = (Logistics) base;
                    if ("success".equals(res.getStatus())) {
                        logisticCompany.setText(res.getCompanyName());
                        logisticId.setText(res.getWaybill());
                        // Steps are appended, so the list grows by the response's item count
                        // before the adapter is told to redraw.
                        logisticsList.addAll(res.getItems());
                        logisticAdapter.notifyDataSetChanged();
                    } else {
                        showToast(res.getMessage());
                    }
                    logisticCall = null;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            // The network toast is shown for any tag, before the switch; only the "logistics" tag
            // resets the request state.
            showToast("请检查网络连接~");
            switch (tag) {
                case "logistics":
                    logisticCall = null;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,"LogisticsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,"LogisticsActivity");
    }
}
