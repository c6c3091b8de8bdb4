/*
 * Shows a scrolling list of articles from the explore API service, starting the first fetch only
 * when the page becomes visible to the user and its view exists. getArticles enqueues a request
 * whose result arrives in the shared listener, which appends the items to the adapter, advances
 * the offset and stops the spinner. The articleCall field doubles as the marker that
 * setUserVisibleHint checks to avoid loading twice.
 */
package com.valdavik.activity.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.adapter.ExploreRVAdapter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.ExploreApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Content;

import retrofit.Call;

/**
 * 发现
 */
public class ExploreFragment extends Fragment {
    /**
     * Offset sent to the API rather than a page number: it grows by the count of items each
     * successful response returns, so after 20 items are loaded the next request asks for 20.
     */
    private int page = 0;
    private Call<Content> articleCall;
    private SwipeRefreshLayout refreshLayout;
    private ExploreApiService service;
    private ExploreRVAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The pull-to-refresh gesture is turned off; the layout only shows the loading spinner.
        refreshLayout.setEnabled(false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.found_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExploreRVAdapter(this);
        recyclerView.setAdapter(adapter);
        // A pager can mark the page visible before its view exists; the load skipped then starts
        // here.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the page becomes visible and has its view. onFailure clears
        // articleCall so that the next time it becomes visible, the load is tried again.
        if (isVisibleToUser && articleCall == null && adapter != null) { //是可见的，并且articleCall为null
            getArticles();
        }
    }

    /**
     * Reuses one service instance and keeps the enqueued call in articleCall, so
     * setUserVisibleHint will not start another load while this one is held.
     */
    public void getArticles() {
        if (service == null) {
            service = RestClient.getInstance().getExploreApiService();
        }
        articleCall = service.getArticles(page);
        articleCall.enqueue(new RestCallBack<>(listener, "article"));
        // Only the first load shows the spinner; posting defers setRefreshing until the layout is
        // attached and laid out.
        if (page < 1) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base res, String tag) {
            // Any status other than "success" shows the server's message and leaves page
            // unchanged.
            if (StringUtil.isEquals(res.getStatus(), "success")) {
                Content content = (Content) res;
                adapter.loadedMoreArticles(content.getContents());
                page += content.getContents().size();
            } else {
                Toast.makeText(getActivity(), res.getMessage(), Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(String tag) {
            articleCall = null;
            refreshLayout.setRefreshing(false);
        }
    };
}
