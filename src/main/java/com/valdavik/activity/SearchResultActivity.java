/*
 * Shows product results either for a typed keyword or for a chosen category, depending on the int
 * "type" extra read in onCreate. A view pager holds four sorted product lists (hot, price, rating,
 * new). Their tabs stay in step with the pager through onClick and the page-change listener, and
 * checkedId remembers which tab is selected. In search mode, touching the edit box swaps the
 * results for a history list, and search() records the keyword and pushes it into every list
 * fragment the adapter currently holds. initView must run before initData, because initData
 * configures views that initView looks up.
 */
package com.valdavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.fragments.ProductListFragment;
import com.valdavik.adapter.SlidePagerAdapter;
import com.valdavik.bean.SearchHistory;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout navigationLayout, searchLayout, searchTabLayout;
    private View hotLine, priceLine, ratingLine, newLine;
    private ListView listView;
    private ViewPager viewPager;
    private EditText searchEdit;
    private TextView hot, price, rating, newp, title, search;
    private ImageView back, priceUp, priceDown, clearEditText;
    /**
     * checkedId holds the view id of the selected tab and starts at 0, so the first tab tap always
     * runs. type holds the mode from the intent extra; it is 0 when the extra is missing, and then
     * neither mode branch runs.
     */
    private int checkedId, type;
    /**
     * These are the values expected in the "type" extra. Any other value leaves both the search
     * bar and the navigation bar untouched.
     */
    public static final int TYPE_SEARCH = 2, TYPE_CATEGORY = 3;
    /**
     * Grey marks the text of unselected tabs; themeColor marks the selected one.
     */
    private int greyColor = Color.parseColor("#969696");
    private int themeColor = Color.parseColor("#05b5f1");
    private SearchHistory searchHistory;
    private ArrayAdapter<String> arrayAdapter;
    private SlidePagerAdapter adapter;
    /**
     * para is the search keyword in search mode, and the category name shown as the title in
     * category mode.
     */
    private String para, categoryId, categoryType;
    /**
     * Sort direction of the price tab, ascending at start. Only tapping the price tab while it is
     * already selected flips it.
     */
    private boolean priceAsc = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        if(type==TYPE_SEARCH){
            para = intent.getStringExtra("search");
        }else if(type==TYPE_CATEGORY){
            categoryId = intent.getStringExtra("category_id");
            categoryType = intent.getStringExtra("category_type");
            para = intent.getStringExtra("category_name");
        }
        initView();
        initData();
    }

    private void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.search_actionBar_search);
        navigationLayout = (LinearLayout) findViewById(R.id.search_actionBar_navigation);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        searchTabLayout = (LinearLayout) findViewById(R.id.search_result_tab);
        listView = (ListView) findViewById(R.id.listView);
        back = (ImageView) findViewById(R.id.search_back);
        back.setOnClickListener(this);
        hotLine = findViewById(R.id.search_hot_line);
        priceLine = findViewById(R.id.search_price_line);
        ratingLine = findViewById(R.id.search_rating_line);
        newLine = findViewById(R.id.search_new_line);
        priceUp = (ImageView) findViewById(R.id.search_price_up);
        priceDown = (ImageView) findViewById(R.id.search_price_down);
        hot = (TextView) findViewById(R.id.search_hot);
        price = (TextView) findViewById(R.id.search_price);
        rating = (TextView) findViewById(R.id.search_rating);
        newp = (TextView) findViewById(R.id.search_new);
        hot.setOnClickListener(this);
        price.setOnClickListener(this);
        rating.setOnClickListener(this);
        newp.setOnClickListener(this);
    }

    private void initData() {
        // History is loaded from the app's private files directory. It backs the suggestion list,
        // and search() writes to it.
        searchHistory = SearchHistory.getInstance(getFilesDir());
        adapter = new SlidePagerAdapter(getSupportFragmentManager());
        if(type==TYPE_SEARCH){
            searchLayout.setVisibility(View.VISIBLE);
            adapter.setPara(para);
            // The adapter starts empty and is filled from history each time the edit box is
            // touched.
            arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a history entry closes the list and shows the results again. It puts
                    // the word in the box with the cursor at its end and runs a full search with
                    // it.
                    String string = (String) parent.getItemAtPosition(position);
                    listView.setVisibility(View.GONE);
                    searchTabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    searchEdit.setText(string);
                    searchEdit.setSelection(string.length());
                    search(string);
                }
            });
            searchEdit = (EditText) findViewById(R.id.search_edit);
            searchEdit.setText(para);
            searchEdit.setSelection(para.length());
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is consumed. Other actions return false,
                    // so their default handling still happens.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        listView.setVisibility(View.GONE);
                        searchTabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        search(searchEdit.getText().toString());
                        handled = true;
                    }
                    return handled;
                }
            });
            searchEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // show the search history, newest first
                    listView.setVisibility(View.VISIBLE);
                    searchTabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    // The list is cleared and refilled on every touch, so words added by searches
                    // since the last touch also appear.
                    arrayAdapter.clear();
                    arrayAdapter.addAll(reverse(searchHistory.getArrayList()));
                    arrayAdapter.notifyDataSetChanged();
                    // Returning false lets the EditText still handle the touch, so it gains focus
                    // and places the cursor.
                    return false;
                }
            });
            clearEditText = (ImageView) findViewById(R.id.search_edit_clear);
            clearEditText.setOnClickListener(this);
            search = (TextView) findViewById(R.id.search_action);
            search.setOnClickListener(this);
        }else if(type==TYPE_CATEGORY){
            // Category mode shows the plain navigation bar with the category name as its title. It
            // hands the id and type to the adapter instead of a keyword.
            navigationLayout.setVisibility(View.VISIBLE);
            title = (TextView) findViewById(R.id.base_title);
            findViewById(R.id.base_left).setOnClickListener(this);
            title.setText(para);
            adapter.setCategoryId(categoryId);
            adapter.setCategoryType(categoryType);
        }
        adapter.setType(type);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive. That covers
        // all four tab positions handled below, so switching tabs does not destroy their
        // fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Swiping to a page routes through onClick with the matching tab, so the
                // highlighting follows. The swiped-to tab is not yet checked, so onClick's
                // setCurrentItem targets the page already shown.
                switch (position){
                    case 0:
                        onClick(hot);
                        break;
                    case 1:
                        onClick(price);
                        break;
                    case 2:
                        onClick(rating);
                        break;
                    case 3:
                        onClick(newp);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Tab cases break so they reach the checkedId update at the end. Every non-tab action
        // returns early, so checkedId only ever holds a tab id.
        int id = v.getId();
        switch (id){
            case R.id.base_left:
                finish();
                return;
            case R.id.search_hot:
                // Tapping the tab that is already selected does nothing.
                if(checkedId==id)
                    return;
                unCheckAll();
                hot.setTextColor(themeColor);
                hotLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.search_price:
                // A repeat tap on the price tab flips the order instead of switching pages.
                // Starting ascending, the second tap sets priceAsc to false, highlights the down
                // arrow and asks the price fragment to reload with "desc".
                if(checkedId==id){
                    priceAsc = !priceAsc;
                    // The fragment may not exist yet, hence the null checks; the arrows change
                    // either way.
                    ProductListFragment fragment = adapter.getFragment("price");
                    if(priceAsc){
                        priceUp.setImageResource(R.mipmap.ic_triangle_up);
                        priceDown.setImageResource(R.mipmap.ic_triangle_down_g);
                        if(fragment!=null) fragment.setOrderTypeAndRefresh("asc");
                    }else{
                        priceUp.setImageResource(R.mipmap.ic_triangle_up_g);
                        priceDown.setImageResource(R.mipmap.ic_triangle_down);
                        if(fragment!=null) fragment.setOrderTypeAndRefresh("desc");
                    }
                }else{
                    unCheckAll();
                    price.setTextColor(themeColor);
                    priceLine.setVisibility(View.VISIBLE);
                    // The arrows are visible only while price is the selected tab; unCheckAll
                    // hides them again.
                    priceUp.setVisibility(View.VISIBLE);
                    priceDown.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(1,false);
                }
                break;
            case R.id.search_rating:
                if(checkedId==id)
                    return;
                unCheckAll();
                rating.setTextColor(themeColor);
                ratingLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.search_new:
                if(checkedId==id)
                    return;
                unCheckAll();
                newp.setTextColor(themeColor);
                newLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.search_edit_clear:
                // This only clears the text; the visibility of the results and the history list is
                // left as it is.
                searchEdit.setText(null);
                return;
            case R.id.search_action:
                listView.setVisibility(View.GONE);
                searchTabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                search(searchEdit.getText().toString());
                return;
            case R.id.search_back:
                // Back first closes the history list and the keyboard and returns to the results.
                // It finishes the activity only when the list is already hidden.
                if(listView.getVisibility()==View.VISIBLE){
                    listView.setVisibility(View.GONE);
                    searchTabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }else{
                    finish();
                }
                return;
        }
        checkedId = id;
    }

    /**
     * An empty or null key only shows a toast. Otherwise the word is saved to history, and each
     * fragment the adapter returns for the tags hot, price, rating and new reruns its query with
     * it. The keyboard is then hidden and the hot tab selected; if hot is already checked, that
     * onClick returns without moving the pager. This method uses searchEdit, so it is only
     * reachable in search mode.
     */
    private void search(String key) {
        if(!TextUtils.isEmpty(key)){
            searchHistory.putWord(key);
            ProductListFragment hotFragment = adapter.getFragment("hot");
            if(hotFragment!=null) hotFragment.refreshSearch(key);
            ProductListFragment priceFragment = adapter.getFragment("price");
            if(priceFragment!=null) priceFragment.refreshSearch(key);
            ProductListFragment ratingFragment = adapter.getFragment("rating");
            if(ratingFragment!=null) ratingFragment.refreshSearch(key);
            ProductListFragment newFragment = adapter.getFragment("new");
            if(newFragment!=null) newFragment.refreshSearch(key);
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            onClick(hot);
        }else{
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets all four tabs to grey with no underline and hides the price arrows. Callers then
     * highlight exactly one tab.
     */
    private void unCheckAll(){
        hot.setTextColor(greyColor);
        hotLine.setVisibility(View.GONE);

        price.setTextColor(greyColor);
        priceLine.setVisibility(View.GONE);
        priceUp.setVisibility(View.GONE);
        priceDown.setVisibility(View.GONE);

        rating.setTextColor(greyColor);
        ratingLine.setVisibility(View.GONE);

        newp.setTextColor(greyColor);
        newLine.setVisibility(View.GONE);
    }

    /**
     * Builds a new array in reverse order, so [a, b, c] becomes [c, b, a]. An empty list gives an
     * empty array, and the input list is not changed.
     */
    private String[] reverse(ArrayList<String> list){
        String[] strings = new String[list.size()];
        for(int i=0,j=list.size()-1; i<list.size(); i++,j--){
            strings[i] = list.get(j);
        }
        return strings;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same name so the analytics agent can
        // pair them.
        TCAgent.onPageStart( this, "SearchResultActivity" );
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd( this, "SearchResultActivity" );
    }
}
