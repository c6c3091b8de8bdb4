/*
 * Loads a category list from a REST service into a pull-to-refresh RecyclerView, and opens the
 * search screen when the search field takes focus. A load starts when the page becomes visible
 * (setUserVisibleHint, replayed from onCreateView) or on a pull gesture. getCategory keeps at most
 * one request in flight through categoryCall, which the listener clears on reply or failure. A
 * successful reply clears isRefreshing and disables pulling, so the list loads once; an error or
 * failure re-enables pulling so the user can retry. onResume and onPause report page start and end
 * to TCAgent.
 */
package com.valdavik.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.SearchActivity;
import com.valdavik.adapter.CategoryRVAdapter;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.CategoryApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Category;
import com.tendcloud.tenddata.TCAgent;

import retrofit.Call;

public class CategoryFragment extends Fragment {

    private SwipeRefreshLayout pullDownScrollView;
    private TextView searchEdit;
    private RecyclerView recyclerView;

    /**
     * True until a load succeeds; while true, each time the page becomes visible another load
     * starts.
     */
    private boolean isRefreshing = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        pullDownScrollView = (SwipeRefreshLayout) v.findViewById(R.id.market_scrollview);
        searchEdit = (TextView) v.findViewById(R.id.market_top_search_edit);
        recyclerView = (RecyclerView) v.findViewById(R.id.market_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setClick();
        // A pager can mark the page visible before its view exists; the load skipped then starts
        // here.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreateView, when pullDownScrollView is still null;
        // onCreateView then repeats the call.
        if (isVisibleToUser && isRefreshing && pullDownScrollView != null) {
            // The posted runnable reads isRefreshing when it runs, so if show() has already
            // cleared it the spinner is turned off rather than on.
            pullDownScrollView.post(new Runnable() {
                public void run() {
                    pullDownScrollView.setRefreshing(isRefreshing);
                }
            });
            getCategory();
        }
    }

    /**
     * Handles only replies tagged "categories", the tag getCategory gives its callback. Both
     * outcomes null categoryCall so the next getCategory can send a new request.
     */
    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base result, String action) {
            if ("categories".equals(action)) {
                Category category = (Category) result;
                if ("success".equals(category.getStatus())) {
                    show(category);
                    // After a success pulling is disabled, so the list cannot be reloaded by a
                    // gesture.
                    pullDownScrollView.setEnabled(false);
                } else {
                    pullDownScrollView.setEnabled(true);
                    showToast(category.getMessage());
                }
                pullDownScrollView.setRefreshing(false);
                categoryCall = null;
            }
        }

        @Override
        public void onFailure(String action) {
            pullDownScrollView.setEnabled(true);
            pullDownScrollView.setRefreshing(false);
            categoryCall = null;
        }
    };

    protected void setClick() {
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the search field serves only as a trigger to open SearchActivity;
                    // clearing focus lets the next tap fire again.
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    searchEdit.clearFocus();
                }
            }
        });
        pullDownScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                pullDownScrollView.setRefreshing(true);
                // If a request is already pending, getCategory sends nothing, and the pending
                // reply turns the spinner off.
                getCategory();
            }
        });
    }

    private void showToast(String string) {
        // A reply can arrive after the fragment has left its activity; it is then not shown.
        if (getActivity() != null) Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetched from RestClient on first use and reused for later requests.
     */
    private CategoryApiService categoryApiService;
    private Call<Category> categoryCall;

    private void getCategory() {
        // A non-null categoryCall means a request is pending, so repeated visibility changes or
        // pulls do not stack requests.
        if (categoryCall == null) {
            if (categoryApiService == null) {
                categoryApiService = RestClient.getInstance().getCategoryApiService();
            }
            categoryCall = categoryApiService.getCategories();
            categoryCall.enqueue(new RestCallBack<Category>(listener, "categories"));
        }
    }

    private void show(Category category) {
        // Clearing the flag stops later visibility changes from starting another load.
        isRefreshing = false;
        // Each success builds a fresh adapter from the effects, brands and others lists of the
        // reply, replacing any earlier one.
        CategoryRVAdapter adapter = new CategoryRVAdapter(getActivity(), category.getEffects(), category.getBrands(), category.getOthers());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "CategoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "CategoryFragment");
    }
}
