/*
 * Collects a feedback category, message and contact detail and posts them through the feedback
 * API. Tapping one of five category rows stores its index in position and highlights only that
 * row's icon; the post button validates the three inputs and then calls postFeedBack. postFeedBack
 * shows a progress dialog and enqueues one request at a time, tracked by feedbackCall. The shared
 * listener clears that field and dismisses the dialog whether the call succeeds, is rejected or
 * fails.
 */
package com.valdavik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.FeedbackApiService;
import com.valdavik.model.bean.Base;
import com.tendcloud.tenddata.TCAgent;

import retrofit.Call;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tappable category rows; onClick maps each row to one index into ids.
     */
    private LinearLayout goodsLayout,logisticsLayout,returnsLayout,appLayout,otherLayout;
    /**
     * Category icons whose selected state shows the chosen type; back closes the screen.
     */
    private ImageView goodsView,logisticsView,returnsView,appView,otherView,back;
    private EditText content,link;
    private TextView post;
    private FeedbackApiService service;
    /**
     * Pending request, non-null only while a submission is in flight; used to block double
     * submits.
     */
    private Call<Base> feedbackCall;
    private ProgressDialog progressDialog;
    /**
     * Category codes sent to the server, indexed by position: picking the returns row sets
     * position 2 and sends "return".
     */
    private String[] ids = {"goods","logistics","return","app","other"};
    /**
     * Chosen category index, -1 until the user taps a row; the post check treats a negative value
     * as no selection.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        goodsLayout = (LinearLayout) findViewById(R.id.feedback_layout_goods);
        logisticsLayout = (LinearLayout) findViewById(R.id.feedback_layout_logistics);
        returnsLayout = (LinearLayout) findViewById(R.id.feedback_layout_returns);
        appLayout = (LinearLayout) findViewById(R.id.feedback_layout_software);
        otherLayout = (LinearLayout) findViewById(R.id.feedback_layout_other);
        goodsView = (ImageView) findViewById(R.id.feedback_goods);
        logisticsView = (ImageView) findViewById(R.id.feedback_logistics);
        appView = (ImageView) findViewById(R.id.feedback_software);
        returnsView = (ImageView) findViewById(R.id.feedback_returns);
        otherView = (ImageView) findViewById(R.id.feedback_other);
        content = (EditText) findViewById(R.id.feedback_content);
        link = (EditText) findViewById(R.id.feedback_link);
        post = (TextView) findViewById(R.id.feedback_post);
        back = (ImageView) findViewById(R.id.base_left);

        post.setOnClickListener(this);
        back.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        logisticsLayout.setOnClickListener(this);
        returnsLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_left:
                finish();
                break;
            case R.id.feedback_post:
                String mContent = content.getText().toString();
                String mLink = link.getText().toString();
                // Checks run in order and stop at the first problem, so only one toast appears:
                // missing category, then empty message, then empty contact.
                if (position < 0) {
                    showToast("请选择反馈类型！");
                    return;
                }
                if (TextUtils.isEmpty(mContent)) {
                    showToast("请填写反馈内容！");
                    return;
                }
                if (TextUtils.isEmpty(mLink)) {
                    showToast("请填写联系方式！");
                    return;
                }
                postFeedBack(mContent, mLink);
                break;
            case R.id.feedback_layout_goods:
                position = 0;
                // Clearing every icon before selecting the tapped one keeps exactly one category
                // highlighted.
                unCheckViews(v);
                goodsView.setSelected(true);
                break;
            case R.id.feedback_layout_logistics:
                position =1;
                unCheckViews(v);
                logisticsView.setSelected(true);
                break;
            case R.id.feedback_layout_returns:
                position = 2;
                unCheckViews(v);
                returnsView.setSelected(true);
                break;
            case R.id.feedback_layout_software:
                position = 3;
                unCheckViews(v);
                appView.setSelected(true);
                break;
            case R.id.feedback_layout_other:
                position = 4;
                unCheckViews(v);
                otherView.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void unCheckViews (View view) {
        goodsView.setSelected(false);
        logisticsView.setSelected(false);
        appView.setSelected(false);
        returnsView.setSelected(false);
        otherView.setSelected(false);
    }

    private void postFeedBack(String content, String link) {
        // While feedbackCall is set, further taps on post do nothing; the listener resets it to
        // null on every outcome, which re-enables submission.
        if (feedbackCall == null) {
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "反馈中...");
            // The service is fetched lazily once and reused for later submissions.
            if (service == null) {
                service = RestClient.getInstance().getFeedbackApiService();
            }
            // position is at least 0 here because onClick returns early otherwise, so the ids
            // lookup stays in range.
            feedbackCall = service.createFeedback(ids[position], content, link);
            feedbackCall.enqueue(new RestCallBack<Base>(listener, "feedback"));
        }
    }

    /**
     * Receives results for requests enqueued with the "feedback" tag; other tags fall through the
     * switch untouched.
     */
    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base res, String tag) {
            switch (tag) {
                case "feedback":
                    // Only a status of exactly "success" closes the screen; any other status shows
                    // the server's message and leaves the form open for another try.
                    if ("success".equals(res.getStatus())) {
                        finish();
                        showToast("谢谢你的反馈！");
                    } else {
                        showToast(res.getMessage());
                    }
                    // Reset before dismissing so the user can resubmit after a rejected request.
                    feedbackCall = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
            }
        }
        @Override
        public void onFailure(String tag) {
            switch (tag) {
                case "feedback":
                    // Network-level failure: same cleanup as a rejected response, but with a fixed
                    // message.
                    showToast("反馈失败!");
                    feedbackCall = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
            }
        }
    };

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under the same page
        // name.
        TCAgent.onPageStart(this,"FeedBackActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,"FeedBackActivity");
    }
}
