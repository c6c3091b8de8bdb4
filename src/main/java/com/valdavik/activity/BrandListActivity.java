/*
 * Shows the products of one category in four swipeable tabs (hot, price, rating, new) under a
 * collapsing header that can show a brand banner, logo and intro. onCreate reads the category id,
 * type and name from the launching intent, then initView binds the views and initData attaches a
 * SlidePagerAdapter to the ViewPager. Tab taps and page swipes both end in onClick, which restyles
 * the tab bar and moves the pager, so both paths share the checkedId state. Fragments report back
 * through the FragmentCallListener methods, which fill the brand header once and expand the app
 * bar.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.fragments.ProductListFragment;
import com.valdavik.adapter.SlidePagerAdapter;
import com.valdavik.application.BaseApplication;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.model.bean.BrandItem;
import com.tendcloud.tenddata.TCAgent;

public class BrandListActivity extends AppCompatActivity implements View.OnClickListener, FragmentCallListener {


    private AppBarLayout appBarLayout;
    private RelativeLayout relativeLayout;
    private SimpleDraweeView brandImg;
    private SimpleDraweeView brandLogo;
    private TextView brandText;
    private ViewPager viewPager;
    /**
     * View id of the selected tab. It stays 0 until a tab is first selected, so the first
     * selection of any tab always passes the "not already checked" test.
     */
    private int checkedId;
    private ImageView back;
    private TextView hot;
    private TextView price;
    private TextView rating;
    private TextView newp;
    private View hotLine;
    private View priceLine;
    private View ratingLine;
    private View newLine;
    private ImageView priceUp;
    private ImageView priceDown;
    private TextView title;
    private int greyColor = Color.parseColor("#969696");
    private int themeColor = Color.parseColor("#05b5f1");
    /**
     * Current price sort order, starting ascending. Only a further tap on the already selected
     * price tab flips it.
     */
    private boolean priceAsc = true;
    private String categoryId;
    private String para;
    private String categoryType;
    /**
     * Set by setBrandShow once a non-null brand has been shown. After that, transfermsg does
     * nothing.
     */
    private boolean brandShowLoaded = false;

    private SlidePagerAdapter adapter;

    private ProductListFragment hotList;
    private ProductListFragment priceList;
    private ProductListFragment ratingList;
    private ProductListFragment newList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        Intent intent=getIntent();
        // Absent extras leave these fields null. The id and type go to the adapter, and the name
        // becomes the title text.
        categoryId=intent.getStringExtra("category_id");
        categoryType=intent.getStringExtra("category_type");
        para=intent.getStringExtra("category_name");
        // initView must run first because initData uses the viewPager it binds.
        initView();
        initData();
    }

    private void initView() {
        appBarLayout= (AppBarLayout) findViewById(R.id.appBar);
        relativeLayout= (RelativeLayout) findViewById(R.id.brand_show_layout);
        brandImg= (SimpleDraweeView) findViewById(R.id.brand_show_img);
        brandLogo= (SimpleDraweeView) findViewById(R.id.brand_show_logo);
        brandText= (TextView) findViewById(R.id.brand_show_text);
        // Sizes the banner from the screen width at a 750:463 width-to-height ratio. Multiplying
        // before the integer division keeps precision: a 1080 px wide screen gives 1080*463/750 =
        // 666 px.
        int brandHeight =BaseApplication.widthPixels * 463 /750;
        brandImg.getLayoutParams().height = brandHeight;
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        back= (ImageView) findViewById(R.id.base_left);
        back.setOnClickListener(this);
        title= (TextView) findViewById(R.id.base_title);
        title.setText(para);
        brandText= (TextView) findViewById(R.id.brand_show_text);
        brandImg= (SimpleDraweeView) findViewById(R.id.brand_show_img);
        hotLine= findViewById(R.id.search_hot_line);
        priceLine= findViewById(R.id.search_price_line);
        ratingLine= findViewById(R.id.search_rating_line);
        newLine= findViewById(R.id.search_new_line);
        priceUp= (ImageView) findViewById(R.id.search_price_up);
        priceDown= (ImageView) findViewById(R.id.search_price_down);
        hot= (TextView) findViewById(R.id.search_hot);
        price= (TextView) findViewById(R.id.search_price);
        rating= (TextView) findViewById(R.id.search_rating);
        newp= (TextView) findViewById(R.id.search_new);
        hot.setOnClickListener(this);
        price.setOnClickListener(this);
        rating.setOnClickListener(this);
        newp.setOnClickListener(this);
    }

    private void initData() {

        adapter=new SlidePagerAdapter(getSupportFragmentManager(),this);
        adapter.setCategoryId(categoryId);
        adapter.setCategoryType(categoryType);
        adapter.setType(SearchResultActivity.TYPE_CATEGORY);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not destroy the other product lists.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps each swiped position to its tab view and passes it to onClick, so the
                // highlight follows the page. Positions beyond 3 are ignored.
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
    protected void onResume() {
        super.onResume();
        // Starts the analytics page timer, paired with onPageEnd in onPause under the same page
        // name.
        TCAgent.onPageStart(this, "BrandListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "BrandListActivity");
    }

    @Override
    public void transfermsg(){
        // Checks all four tab fragments in order. Within one call, each fragment with loaded
        // products overwrites the header, so the last one with a non-null brand wins. Once any
        // brand is shown, later calls skip this block.
        if(!brandShowLoaded){
            hotList=adapter.getFragment("hot");
            if(hotList!=null&&hotList.getCategoryProducts()!=null){
                setBrandShow(hotList.getCategoryProducts().getBrand());
            }
            priceList=adapter.getFragment("price");
            if(priceList!=null&&priceList.getCategoryProducts()!=null){
                setBrandShow(priceList.getCategoryProducts().getBrand());
            }
            ratingList=adapter.getFragment("rating");
            if(ratingList!=null&&ratingList.getCategoryProducts()!=null){
                setBrandShow(ratingList.getCategoryProducts().getBrand());
            }
            newList=adapter.getFragment("new");
            if(newList!=null&&newList.getCategoryProducts()!=null){
                setBrandShow(newList.getCategoryProducts().getBrand());
            }
        }
    }
    @Override
    public void transferAction(){
        // Expands the app bar with animation, bringing the header back into view.
        appBarLayout.setExpanded(true,true);
    }

    @Override
    public void onClick(View v) {
        // checkedId is updated at the end only on paths that break out of the switch. The return
        // paths leave it unchanged.
        int id = v.getId();
        switch (id){
            case R.id.base_left:
                finish();
                return;
            case R.id.search_hot:
                // Re-tapping the selected hot, rating or new tab returns early, so it neither
                // restyles nor moves the pager.
                if (checkedId != id) {
                    unCheckAll();
                    hot.setTextColor(themeColor);
                    hotLine.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(0, false);
                } else {
                    return;
                }
                break;
            case R.id.search_price:
                // Re-tapping the selected price tab toggles the order. For example, the first tap
                // selects the tab (ascending), a second switches to "desc" and swaps the arrow
                // images, and a third returns to "asc". The fragment is refreshed only if the
                // adapter returns one.
                if (checkedId == id) {
                    priceAsc = !priceAsc;
                    ProductListFragment fragment= adapter.getFragment("price");
                    if(priceAsc){
                        priceUp.setImageResource(R.mipmap.ic_triangle_up);
                        priceDown.setImageResource(R.mipmap.ic_triangle_down_g);
                        if(fragment!=null){
                            fragment.setOrderTypeAndRefresh("asc");
                        }
                    }else {
                        priceUp.setImageResource(R.mipmap.ic_triangle_up_g);
                        priceDown.setImageResource(R.mipmap.ic_triangle_down);
                        if(fragment!=null){
                            fragment.setOrderTypeAndRefresh("desc");
                        }
                    }
                } else {
                    // Selecting price from another tab shows both arrows but keeps the existing
                    // priceAsc value and arrow images.
                    unCheckAll();
                    price.setTextColor(themeColor);
                    priceLine.setVisibility(View.VISIBLE);
                    priceUp.setVisibility(View.VISIBLE);
                    priceDown.setVisibility(View.VISIBLE);
                    // Passing false jumps to the page without a scroll animation.
                    viewPager.setCurrentItem(1,false);
                }
                break;
            case R.id.search_rating:
                if (checkedId != id) {
                    unCheckAll();
                    rating.setTextColor(themeColor);
                    ratingLine.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(2,false);
                } else {
                    return;
                }
                break;
            case R.id.search_new:
                if (checkedId != id) {
                    unCheckAll();
                    newp.setTextColor(themeColor);
                    newLine.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(3,false);
                } else {
                    return;
                }
                break;
        }
        checkedId=id;
    }
    /**
     * Resets every tab to grey and hides each underline and the price arrows, so the caller can
     * highlight exactly one tab.
     */
    private void unCheckAll() {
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
    private void setBrandShow(BrandItem brandShow){
        if(brandShow!=null){
            relativeLayout.setVisibility(View.VISIBLE);
            // A missing image URL becomes a null Uri instead of being parsed.
            brandImg.setImageURI(brandShow.getBrandAdImg() == null ? null : Uri.parse(brandShow.getBrandAdImg()));
            brandLogo.setImageURI(brandShow.getBrandImgUrl() == null ? null : Uri.parse(brandShow.getBrandImgUrl()));
            brandText.setText(brandShow.getBrandIntro());
            // The header becomes visible and the flag is set only for a non-null brand. A null
            // brand leaves both untouched.
            brandShowLoaded=true;
        }
    }

}
