/*
 * Lets the user type or tap a keyword and opens SearchResultActivity for it, recording each search
 * in SearchHistory. Hot keywords are drawn at once from a JSON cache in the app files directory,
 * then fetched from the server; the reply redraws the list and rewrites the cache only when it
 * differs from the cached list. Hot keywords are laid out in rows that wrap by measured width, and
 * recent words are listed from the history. Every clickable text gets an id from generateViewId,
 * and onClick finds the tapped word through hotKeyMap or recentKeyMap by that id.
 */
package com.valdavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valdavik.application.BaseApplication;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.SearchHistory;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.HotKeywordApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.HotKey;
import com.valdavik.model.bean.HotKeyItem;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Call;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView hotTitle;
    private LinearLayout recentTitleLayout;
    private TextView search;
    private EditText searchEditText;
    private LinearLayout hotLayout;
    private LinearLayout recentLayout;
    private ImageView clearRecent;
    private ImageView clearEditText;
    private ScrollView scrollView;

    private Call<HotKey> hotKeyCall;
    private HotKeywordApiService service;

    private SearchHistory searchHistory;
    /**
     * Holds the keywords read from the cache file, or null when there is none; a server reply is
     * drawn and saved but not stored here.
     */
    private ArrayList<HotKeyItem> hotKeyItems = null;
    private ArrayList<String> recentWords = null;
    /**
     * Map generated view ids to the word shown in that view; onClick tries hotKeyMap first, then
     * recentKeyMap.
     */
    private HashMap<Integer, String> hotKeyMap = new HashMap<>();
    private HashMap<Integer, String> recentKeyMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        hotTitle = (TextView) findViewById(R.id.search_hot_title);
        recentTitleLayout = (LinearLayout) findViewById(R.id.search_recent_title_layout);
        search = (TextView) findViewById(R.id.search_action);
        // The three controls get runtime ids from the same counter as the keyword views, so
        // onClick can tell every clicked view apart by comparing ids.
        search.setId(generateViewId());
        search.setOnClickListener(SearchActivity.this);
        clearEditText = (ImageView) findViewById(R.id.search_edit_clear);
        clearEditText.setId(generateViewId());
        clearEditText.setOnClickListener(this);
        clearRecent = (ImageView) findViewById(R.id.search_recent_clear);
        clearRecent.setId(generateViewId());
        clearRecent.setOnClickListener(this);
        hotLayout = (LinearLayout) findViewById(R.id.search_hot_layout);
        recentLayout = (LinearLayout) findViewById(R.id.search_recent_layout);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;

                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    search();
                    result = true;
                }

                return result;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Asks for the keyboard to stay visible while the field has focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any scroll of the page hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });

        service = RestClient.getInstance().getHotKeywordApiService();

        searchHistory = SearchHistory.getInstance(SearchActivity.this.getFilesDir());
        // The cache is read before setHotKeyView so cached keywords show at once; getHotKey runs
        // last, so its reply is compared with that cache.
        getHotKeyword();
        setHotKeyView(hotKeyItems);
        setRecentView();
        getHotKey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one search(String) uses; on return the history is redrawn and its
        // last entry is put back in the box with the cursor at the end.
        if (requestCode == 1){
            refreshRecentView();

            if (recentWords.size() > 0){
                String key = recentWords.get(recentWords.size() - 1);
                searchEditText.setText(key);
                searchEditText.setSelection(key.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == clearRecent.getId()){
            searchHistory.clear();
            refreshRecentView();
        }else if (id == search.getId()){
            search();
        }else if (id == clearEditText.getId()){
            searchEditText.setText(null);
        }else {
            // Anything else is a keyword view; a view found in neither map is ignored.
            String word;
            if ((word = hotKeyMap.get(id)) == null)
                word = recentKeyMap.get(id);

            if (word != null){
                search(word);
            }
        }
    }

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag){
                case "hot_keyword":
                    HotKey hotKey = (HotKey) base;

                    if ("success".equals(hotKey.getStatus())){
                        // With no cache the reply is always drawn; otherwise only when it differs.
                        // Old rows are removed first so they are not duplicated. A non-success
                        // status or a failure leaves the cached keywords on screen.
                        if (hotKeyItems == null || !compareHotKeyword(hotKey.getHotKeyItems(), hotKeyItems)){
                            saveHotKeyword(hotKey.getHotKeyItems());

                            hotLayout.removeAllViews();
                            setHotKeyView(hotKey.getHotKeyItems());
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {

        }
    };

    private void getHotKey(){
        // hotKeyCall is never set back to null, so only the first call in this activity starts a
        // request.
        if (hotKeyCall == null){
            hotKeyCall = service.getHotKeyword();
            hotKeyCall.enqueue(new RestCallBack<>(listener, "hot_keyword"));
        }
    }

    private void setRecentView(){
        recentWords = searchHistory.getArrayList();

        if (recentWords != null && recentWords.size() > 0){
            recentTitleLayout.setVisibility(View.VISIBLE);
            recentLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
            LinearLayout linearLayout;
            TextView textView;

            // Runs from the end of the list, so its last entry appears at the top.
            for (int i = recentWords.size() - 1; i >= 0; i--) {
                linearLayout = (LinearLayout) inflater.inflate(R.layout.search_recent_text, null);
                textView = (TextView) linearLayout.findViewById(R.id.search_recent_text);
                textView.setId(generateViewId());
                textView.setText(recentWords.get(i));
                textView.setOnClickListener(this);
                recentKeyMap.put(textView.getId(), recentWords.get(i));
                recentLayout.addView(linearLayout);
            }
        } else {
            recentTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views are removed before rebuilding so the recent words are not added twice.
     */
    private void refreshRecentView(){
        recentLayout.removeAllViews();
        setRecentView();
    }

    private void setHotKeyView(ArrayList<HotKeyItem> hotKeyItems){

        int i = 0;

        if (hotKeyItems != null && hotKeyItems.size() > 0){
            hotTitle.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.VISIBLE);

            // Each generateView call fills one row and returns the index where the next row
            // starts; the loop ends when that index reaches the list size.
            while (i < hotKeyItems.size()){
                i = generateView(hotLayout, hotKeyItems, i);
            }
        }
    }

    /**
     * Builds one row from offset on. Example at density 3 on a 1080 px screen: spacing 36,
     * sideMargin 60, width 960; keywords measuring 300, 300, 300 give 300, then 636, then 972,
     * which is over 960, so the third is removed and its index returned to start the next row.
     */
    private int generateView(LinearLayout hotLayout, ArrayList<HotKeyItem> hotKeyItems, int offset){
        LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.search_hot_layout, null);
        LinearLayout linearLayout = null;
        TextView textView;
        int allWidth = 0;
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // Usable row width in pixels: the screen width from BaseApplication minus a side margin on
        // each side.
        int width = BaseApplication.widthPixels - sideMargin * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(spacing, 0, 0, 0);

        int i = offset;
        for (; i < hotKeyItems.size(); i++) {
            if (StringUtil.isEmpty(hotKeyItems.get(i).getKeyword())){
                continue;
            }

            // Inflating with a root attaches the keyword view to parent and returns parent, so
            // linearLayout is the row itself.
            linearLayout = (LinearLayout) inflater.inflate(R.layout.search_hot_text, parent);
            textView = (TextView) linearLayout.findViewById(R.id.search_hot_text);
            // Changing the id leaves only the newest keyword with search_hot_text, so the next
            // findViewById finds the view just inflated.
            textView.setId(generateViewId());
            textView.setText(hotKeyItems.get(i).getKeyword());
            textView.setOnClickListener(this);
            hotKeyMap.put(textView.getId(), hotKeyItems.get(i).getKeyword());

            // Keywords flagged "Y" are drawn in a highlight colour.
            if ("Y".equals(hotKeyItems.get(i).getIsHot()))
                textView.setTextColor(Color.parseColor("#f7661f"));

            // Only keywords after the row's first index get the left margin, and its width counts
            // toward the row.
            if (i > offset){
                textView.setLayoutParams(params);
                allWidth += spacing;
            }

            // A measure spec of 0 is UNSPECIFIED, so the view reports the width it needs for its
            // text.
            textView.measure(0, 0);
            allWidth += textView.getMeasuredWidth();

            // the first keyword of a row always stays, so each row makes progress
            if (allWidth > width && i > offset){
                // The overflowing keyword is taken out with its map entry; breaking leaves i at
                // its index, so it opens the next row.
                linearLayout.removeView(textView);
                hotKeyMap.remove(textView.getId());
                break;
            }
        }

        // linearLayout stays null when every remaining keyword was empty; the row is still added,
        // empty and without the margins.
        if (linearLayout != null){
            LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutLayoutParams.setMargins(sideMargin, spacing, sideMargin, 0);
            linearLayout.setLayoutParams(linearLayoutLayoutParams);
        }

        hotLayout.addView(parent);

        return i;
    }

    // counter for view ids generated at runtime
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns values from 1 up to 0x00FFFFFF; the compare-and-set loop retries if another thread
     * moved the counter in between, so no two calls get the same id before it wraps.
     */
    private int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;

            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private void getHotKeyword(){
        Scanner scanner = null;
        String json;

        File file = new File(SearchActivity.this.getFilesDir(), "hot_keyword.json");
        try {
            scanner = new Scanner(file);
            // The \A delimiter makes the whole file a single token; an empty file throws
            // NoSuchElementException.
            json = scanner.useDelimiter("\\A").next();
            Gson gson = new Gson();
            hotKeyItems = gson.fromJson(json, new TypeToken<ArrayList<HotKeyItem>>(){}.getType());
        } catch (FileNotFoundException | NoSuchElementException | JsonSyntaxException e) {
            // file does not exist yet, or is empty or broken: no cached keywords
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    private void saveHotKeyword(ArrayList<HotKeyItem> hotKeyItems){
        PrintWriter printWriter = null;

        File file = new File(SearchActivity.this.getFilesDir(), "hot_keyword.json");
        Gson gson = new Gson();
        String result = gson.toJson(hotKeyItems);

        try {
            // PrintWriter creates the file or empties an existing one before writing; if it cannot
            // be opened, only a log line is written.
            printWriter = new PrintWriter(file);
            printWriter.print(result);
        } catch (FileNotFoundException e) {
            Log.d("Cart result", "file not found");
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * Two lists are equal only if they have the same length and the same isHot flag and keyword at
     * every position; order matters. A missing flag or keyword equals only another missing one. It
     * throws if only one list is null.
     */
    private boolean compareHotKeyword(ArrayList<HotKeyItem> keyWord1, ArrayList<HotKeyItem> keyWord2){
        boolean isEqual = false;

        // Same reference, including both null, is equal before any size is read.
        if (keyWord1 == keyWord2){
            isEqual = true;
        }else if (keyWord1.size() == keyWord2.size()){
            for (int i = 0; i < keyWord1.size(); i++) {
                if (!TextUtils.equals(keyWord1.get(i).getIsHot(), keyWord2.get(i).getIsHot()) ||
                        !TextUtils.equals(keyWord1.get(i).getKeyword(), keyWord2.get(i).getKeyword()))
                    return false;
            }
            isEqual = true;
        }

        return isEqual;
    }

    private void search(){
        String key = searchEditText.getText().toString();

        // Empty input only shows a toast; nothing is recorded or opened.
        if (!TextUtils.isEmpty(key)){
            search(key);
        }else {
            Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        }
    }

    private void search(String key){
        // The word is put in the history before the result screen starts, so the refresh in
        // onActivityResult includes it.
        searchHistory.putWord(key);

        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        // TYPE_SEARCH is how SearchResultActivity receives a keyword search given in the "search"
        // extra.
        intent.putExtra("type", SearchResultActivity.TYPE_SEARCH);
        intent.putExtra("search", key);
        startActivityForResult(intent, 1);

        // Puts a tapped keyword into the box too, with the cursor at its end.
        searchEditText.setText(key);
        searchEditText.setSelection(key.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to TCAgent under this activity's name in onResume and
        // onPause.
        TCAgent.onPageStart(this, "SearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "SearchActivity");
    }
}
