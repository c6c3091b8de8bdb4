/*
 * Lays out a home screen as one RecyclerView list: a banner, a navigation row, marketing-window
 * items, activity rows, today's and tomorrow's limited products, new products two per row, and
 * chosen products. The constructor copies each successful data set and initPosition turns the
 * section sizes into cumulative end positions. getItemViewType uses those positions to pick a
 * type, and onBindViewHolder turns a position into an index within its section. Row clicks come
 * back through onItemClick and open the matching screen. initTime or updateTime set the countdown
 * fields, which the today title reads when bound and which updateTime also writes straight into
 * the held title views.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.ShareActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.activity.fragments.HomeFragment;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.HomeActivityVH;
import com.valdavik.activity.viewholder.HomeMWindowVH;
import com.valdavik.activity.viewholder.HomeNavigationVH;
import com.valdavik.activity.viewholder.HomeProductNewVH;
import com.valdavik.activity.viewholder.HomeProductVH;
import com.valdavik.activity.viewholder.MainBannerVH;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.User;
import com.valdavik.model.bean.HomeActivity;
import com.valdavik.model.bean.HomeActivityItem;
import com.valdavik.model.bean.HomeLimit;
import com.valdavik.model.bean.HomeProductItem;
import com.valdavik.model.bean.HomeProductNew;
import com.valdavik.model.bean.HomeProductPick;
import com.lorvirex.MarketingHelper;

import java.util.ArrayList;

/**
 * Acts as the click callback for every view holder it creates, passing itself to each holder's
 * constructor, so clicks arrive with the adapter position and a subPosition index into a section
 * list.
 */
public class HomeRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseViewHolder.BaseViewHolderClicks {

    /**
     * View type codes; the four title types share a layout but keep separate codes so RecyclerView
     * never reuses a holder changed for one title, such as the today title with its visible timer,
     * for another.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_NAVIGATION = 1;
    private static final int TYPE_TODAY_TITLE = 2;
    private static final int TYPE_TODAY = 3;
    private static final int TYPE_TOMORROW_TITLE = 4;
    private static final int TYPE_TOMORROW = 5;
    private static final int TYPE_NEW_TITLE = 6;
    private static final int TYPE_NEW = 7;
    private static final int TYPE_CHOICE_TITLE = 8;
    private static final int TYPE_CHOICE = 9;
    private static final int TYPE_ACTIVITY = 10;
    private static final int TYPE_MW = 11;
    /**
     * Returned for positions at or past getItemCount; onCreateViewHolder has no case for it and
     * would return null.
     */
    private static final int TYPE_NONE = -1;

    /**
     * Exclusive end positions of each section, in list order; each section starts where the
     * previous one ends, and choiceProductEndPos is also the item count.
     */
    private int mwEndPos, activityEndPos, todayEndPos, tomorrowEndPos, newProductEndPos, choiceProductEndPos;
    private ArrayList<ScrollImage> scrollImages = new ArrayList<>();
    private ArrayList<HomeProductItem> todayList = new ArrayList<>();
    private ArrayList<HomeProductItem> tomorrowList = new ArrayList<>();
    private ArrayList<HomeProductItem> newList = new ArrayList<>();
    private ArrayList<HomeProductItem> choiceList = new ArrayList<>();
    private ArrayList<HomeActivityItem> activityList = new ArrayList<>();
    private ArrayList<HomeActivityItem> mwActivityList = new ArrayList<>();
    /**
     * Filled only by getActivityTotalRow, one entry per activity row.
     */
    private ArrayList<Integer> activityRowStarts = new ArrayList<>();

    /**
     * Countdown state read when the today and tomorrow titles are bound; set by initTime or
     * updateTime.
     */
    private int leftTotal, leftHour, leftMinute, leftSecond;
    private Context context;
    /**
     * Views from the most recently bound title rows, kept so updateTime can refresh them without
     * rebinding; they stay null until those rows are bound.
     */
    private TextView hourTV, minuteTV, secondTV, tomorrowTitle;
    private HomeFragment fragment;

    /**
     * Context is taken from the fragment's activity and used for inflating, intents and
     * preferences.
     */
    public HomeRVAdapter(HomeFragment fragment,
                         ArrayList<ScrollImage> scrollImages,
                         HomeLimit homeLimit,
                         HomeProductNew homeProductNew,
                         HomeProductPick homeProductPick,
                         HomeActivity homeActivity,
                         HomeActivity mwHomeActivity) {
        this.fragment = fragment;
        context = fragment.getActivity();
        if (scrollImages != null) {
            this.scrollImages.addAll(scrollImages);
        }
        // A data set is used only when it is non-null and its status is "success"; otherwise its
        // section stays empty and takes no positions.
        if (homeLimit != null && homeLimit.getStatus().equals("success")) {
            todayList.addAll(homeLimit.getToday());
            tomorrowList.addAll(homeLimit.getTomorrow());
        }
        if (homeProductNew != null && homeProductNew.getStatus().equals("success")) {
            newList.addAll(homeProductNew.getNewProducts());
        }
        if (homeProductPick != null && homeProductPick.getStatus().equals("success")) {
            choiceList.addAll(homeProductPick.getChoiceProducts());
        }
        if (homeActivity != null && homeActivity.getStatus().equals("success")) {
            activityList.addAll(homeActivity.getActivityItems());
        }
        if (mwHomeActivity != null && mwHomeActivity.getStatus().equals("success")) {
            mwActivityList.addAll(mwHomeActivity.getActivityItems());
        }
        // Must run after all lists are filled, because every end position depends on list sizes.
        initPosition();
    }

    /**
     * Banner and navigation always take positions 0 and 1; an empty section gets an end equal to
     * the previous one, so it takes no positions and has no title.
     */
    private void initPosition() {
        if (mwActivityList.size() > 0) {
            // MW items have no title row: with 3 items they take positions 2 to 4, so mwEndPos is
            // 5.
            mwEndPos = 1 + mwActivityList.size() + 1;
        }
        else {
            mwEndPos = 1 + 1;
        }

        if (activityList.size() > 0) {
            // Activities have no title row; they take one position per row as counted by
            // getActivityTotalRow.
            activityEndPos = mwEndPos + getActivityTotalRow();
        }
        else {
            activityEndPos = mwEndPos;
        }
        if (todayList.size() > 0) {
            // One title row plus one row per product: with activityEndPos 8 and 4 products, the
            // title is at 8, products at 9 to 12, and todayEndPos is 13.
            todayEndPos = activityEndPos + todayList.size() + 1;
        }
        else {
            todayEndPos = activityEndPos;
        }
        if (tomorrowList.size() > 0) {
            tomorrowEndPos = todayEndPos + tomorrowList.size() + 1;
        }
        else {
            tomorrowEndPos = todayEndPos;
        }
        if (newList.size() > 0) {
            // New products show two per row, so rows round up: 5 products give 3 rows plus the
            // title, 4 positions.
            newProductEndPos = tomorrowEndPos + (newList.size() / 2 + newList.size() % 2) + 1;
        }
        else {
            newProductEndPos = tomorrowEndPos;
        }
        if (choiceList.size() > 0) {
            choiceProductEndPos = newProductEndPos + choiceList.size() + 1;
        }
        else {
            choiceProductEndPos = newProductEndPos;
        }
    }

    // Two adjacent items of layout type 2 share one row; activityRowStarts maps each row to its first item
    private int getActivityTotalRow() {
        // Example: layout types [2, 2, 1, 2] give rows starting at items 0, 2 and 3, so total is 3
        // and activityRowStarts becomes [0, 2, 3]; the last type 2 item has no type 2 follower and
        // takes a row alone.
        int total = 0;
        for (int i = 0; i < activityList.size(); i++) {
            activityRowStarts.add(i);
            total++;
            HomeActivityItem item = activityList.get(i);
            if (item.getLayoutType() == 2 &&
                    (i + 1 < activityList.size() && activityList.get(i + 1).getLayoutType() == 2)) {
                i++;
            }
        }
        return total;
    }

    /**
     * RecyclerView pools holders by view type, so the layout changes made when binding one type
     * never carry over to a holder of another type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_BANNER: {
                View mainBannerView = inflater.inflate(R.layout.item_main_banner, parent, false);
                holder = new MainBannerVH(mainBannerView, this, true);
                break;
            }
            case TYPE_NAVIGATION: {
                View navigationView = inflater.inflate(R.layout.item_home_navigation, parent, false);
                holder = new HomeNavigationVH(navigationView, this);
                break;
            }
            // All four titles use the same layout and a plain BaseViewHolder; their text and
            // extras are set in onBindViewHolder.
            case TYPE_CHOICE_TITLE:
            case TYPE_NEW_TITLE:
            case TYPE_TOMORROW_TITLE:
            case TYPE_TODAY_TITLE: {
                View titleView = inflater.inflate(R.layout.item_home_title, parent, false);
                holder = new BaseViewHolder<>(titleView, this);
                break;
            }
            // Today, tomorrow and choice products share one layout and holder class; tomorrow rows
            // differ only in what onBindViewHolder changes.
            case TYPE_TODAY: {
                View todayProduct = inflater.inflate(R.layout.item_home_product, parent, false);
                holder = new HomeProductVH(todayProduct, this);
                break;
            }
            case TYPE_TOMORROW: {
                View tomorrowProduct = inflater.inflate(R.layout.item_home_product, parent, false);
                holder = new HomeProductVH(tomorrowProduct, this);
                break;
            }
            case TYPE_NEW: {
                View newProduct = inflater.inflate(R.layout.item_home_product_new, parent, false);
                holder = new HomeProductNewVH(newProduct, this);
                break;
            }
            case TYPE_CHOICE: {
                View choiceProduct = inflater.inflate(R.layout.item_home_product, parent, false);
                holder = new HomeProductVH(choiceProduct, this);
                break;
            }
            case TYPE_ACTIVITY: {
                View activityView = inflater.inflate(R.layout.item_home_activity, parent, false);
                holder = new HomeActivityVH(activityView, this);
                break;
            }
            case TYPE_MW: {
                View mwView = inflater.inflate(R.layout.item_home_mw, parent, false);
                holder = new HomeMWindowVH(mwView, this);
                break;
            }
        }
        // Null only for a type with no case, which getItemViewType gives only past the item count.
        return holder;
    }

    /**
     * Each product case subtracts its section's start position plus one for the title, giving the
     * index passed to the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BANNER: {
                ((MainBannerVH) holder).bindView(scrollImages, 0);
                break;
            }
            case TYPE_NAVIGATION: {
                HomeNavigationVH navigationVH = (HomeNavigationVH) holder;
                navigationVH.bindView(null, position);
                break;
            }
            case TYPE_TODAY_TITLE: {
                // Shows the timer layout and keeps the three time views, so later updateTime calls
                // change the digits directly; values are zero-padded to two digits.
                TextView todayTitle = (TextView) holder.itemView.findViewById(R.id.item_home_title);
                todayTitle.setText("限时快抢");
                LinearLayout timeLayout = (LinearLayout) holder.itemView.findViewById(R.id.item_home_time_layout);
                timeLayout.setVisibility(View.VISIBLE);
                hourTV = (TextView) timeLayout.findViewById(R.id.item_home_time_hour);
                minuteTV = (TextView) timeLayout.findViewById(R.id.item_home_time_minute);
                secondTV = (TextView) timeLayout.findViewById(R.id.item_home_time_second);
                hourTV.setText(String.format("%02d", leftHour));
                minuteTV.setText(String.format("%02d", leftMinute));
                secondTV.setText(String.format("%02d", leftSecond));

                break;
            }
            case TYPE_TODAY: {
                // With activityEndPos 8, position 9 becomes index 0, the first today product.
                position = position - activityEndPos - 1;
                HomeProductVH productVH = (HomeProductVH) holder;
                productVH.bindView(todayList, position);
                break;
            }
            case TYPE_TOMORROW_TITLE: {
                tomorrowTitle = (TextView) holder.itemView.findViewById(R.id.item_home_title);
                // Picks the title by the remaining hours: under 10 hours left gives the text with
                // the first wording, otherwise the second; updateTime repeats this check on every
                // tick.
                if (leftHour < 10) {
                    tomorrowTitle.setText("今日10:00起售");
                }
                else {
                    tomorrowTitle.setText("明日10:00起售");
                }
                break;
            }
            case TYPE_TOMORROW: {
                position = position - todayEndPos - 1;
                HomeProductVH productVH = (HomeProductVH) holder;
                productVH.bindView(tomorrowList, position);
                // Tomorrow rows show the extra background view and swap the add-cart icon image.
                holder.itemView.findViewById(R.id.item_product_bg).setVisibility(View.VISIBLE);
                ((ImageView)holder.itemView.findViewById(R.id.item_product_addCart))
                        .setImageResource(R.mipmap.ic_add_cart_g);
                break;
            }
            case TYPE_NEW_TITLE: {
                TextView newTitle = (TextView) holder.itemView.findViewById(R.id.item_home_title);
                newTitle.setText("新品推荐");
                break;
            }
            case TYPE_NEW: {
                // Gives a row index, not a product index; HomeProductNewVH gets the whole list and
                // a row number.
                position = position - tomorrowEndPos - 1;
                HomeProductNewVH productNewVH = (HomeProductNewVH) holder;
                productNewVH.bindView(newList, position);
                break;
            }
            case TYPE_CHOICE_TITLE: {
                TextView choiceTitle = (TextView) holder.itemView.findViewById(R.id.item_home_title);
                choiceTitle.setText("精选单品");
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // 12 dp is turned into pixels for the current screen density; the other margins
                // are set to 0.
                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
                params.setMargins(0, topMargin, 0, 0);
                holder.itemView.setLayoutParams(params);
                break;
            }
            case TYPE_CHOICE: {
                position = position - newProductEndPos - 1;
                HomeProductVH productVH = (HomeProductVH) holder;
                productVH.bindView(choiceList, position);
                break;
            }
            case TYPE_ACTIVITY: {
                HomeActivityVH activityVH = (HomeActivityVH) holder;
                // Gives the activity row index. activityRowStarts then maps that row to the index of its
                // first item in activityList.
                position = position - mwEndPos;
                activityVH.bindView(activityList, activityRowStarts.get(position));
                break;
            }
            case TYPE_MW: {
                HomeMWindowVH mwWindowVH = (HomeMWindowVH) holder;
                // MW items start right after the banner and navigation, so position 2 is item 0.
                position = position - 2;
                mwWindowVH.bindView(mwActivityList, position);
                break;
            }
        }
    }

    /**
     * Banner and navigation are always counted, so the list has at least two rows even with no
     * data.
     */
    @Override
    public int getItemCount() {
        return choiceProductEndPos;
    }

    /**
     * Checks run in section order, so each branch only needs the upper bound; the first position
     * of a titled section is its title.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = TYPE_BANNER;
        }
        else if (position == 1) {
            viewType = TYPE_NAVIGATION;
        }
        else if (position < mwEndPos) {
            viewType = TYPE_MW;
        }
        else if (position < activityEndPos) {
            viewType = TYPE_ACTIVITY;
        }
        else if (position < todayEndPos) {
            if (position == activityEndPos) {
                viewType = TYPE_TODAY_TITLE;
            }
            else {
                viewType = TYPE_TODAY;
            }
        }
        else if (position < tomorrowEndPos) {
            if (position == todayEndPos) {
                viewType = TYPE_TOMORROW_TITLE;
            }
            else {
                viewType = TYPE_TOMORROW;
            }
        }
        else if (position < newProductEndPos) {
            if (position == tomorrowEndPos) {
                viewType = TYPE_NEW_TITLE;
            }
            else {
                viewType = TYPE_NEW;
            }
        }
        else if (position < choiceProductEndPos) {
            if (position == newProductEndPos) {
                viewType = TYPE_CHOICE_TITLE;
            }
            else {
                viewType = TYPE_CHOICE;
            }
        }
        else {
            viewType = TYPE_NONE;
        }
        return viewType;
    }

    /**
     * subPosition indexes the section list that matches the clicked position's type; the banner
     * uses it for scrollImages and the other sections for their own lists.
     */
    @Override
    public void onItemClick(View view, int position, int subPosition) {
        int viewType = getItemViewType(position);
        String promoType, promoTitle;
        if (viewType == TYPE_BANNER) {
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("type", ProductListActivity.TYPE_AD);
            // Opens the product list in ad mode, filtered by the clicked banner image's id.
            intent.putExtra("parent_id", scrollImages.get(subPosition).getId());
            context.startActivity(intent);
        }
        else if (viewType == TYPE_NAVIGATION) {
            // The new, asia and eu_us buttons fall through to one promo product list launch with
            // their own type and title; the card button and any other id return before that
            // launch.
            switch (view.getId()) {
                case R.id.home_navigation_new:
                    promoType = "cates_new";
                    promoTitle = "新品推荐";
                    break;
                case R.id.home_navigation_asia:
                    promoType = "cates_asia";
                    promoTitle = "亚洲药妆";
                    break;
                case R.id.home_navigation_eu_us:
                    promoType = "cates_eu_us";
                    promoTitle = "欧美药妆";
                    break;
                case R.id.home_navigation_card:
                    User user = DataCenter.getInstance(context).getUser();
                    // With no user or no user id, the register screen opens and the user red-dot
                    // flag is saved; otherwise the share screen opens for coupons and the share
                    // red-dot flag is saved.
                    if (user == null || TextUtils.isEmpty(user.getUserId())) {
                        Intent intent = new Intent(context, UserActivity.class);
                        intent.putExtra("user", UserActivity.REG);
                        context.startActivity(intent);
                        SharedPreferenceUtil.setSharedBooleanData(context, "hide_user_redDot", true);
                    }
                    else {
                        Intent intent = new Intent(context, ShareActivity.class);
                        intent.putExtra("share", "coupon");
                        context.startActivity(intent);
                        SharedPreferenceUtil.setSharedBooleanData(context, "hide_share_redDot", true);
                    }
                    return;
                default:
                    return;
            }
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("type", ProductListActivity.TYPE_PROMO);
            intent.putExtra("promo_type", promoType);
            intent.putExtra("promo_title", promoTitle);
            context.startActivity(intent);
        }
        else if (viewType == TYPE_TODAY || viewType == TYPE_CHOICE) {
            HomeProductItem item;
            if (viewType == TYPE_TODAY) {
                item = todayList.get(subPosition);
            }
            else {
                item = choiceList.get(subPosition);
            }
            switch (view.getId()) {
                case R.id.item_product_addCart:
                    // Out-of-stock items ignore the add-cart tap; logged-in users add through the
                    // fragment, others store the item in the local cart and the fragment then
                    // stores the cart count.
                    if (item.getGoodsStock() > 0) {
                        if (fragment.isLogin()) {
                            fragment.addCart(item.getGoodsId());
                        }
                        else {
                            CartHelper cartHelper = CartHelper.getInstance(context);
                            cartHelper.insertCart2Local(item.getGoodsId());
                            fragment.storeCartItemCount();
                        }
                    }
                    break;
                default:
                    // Any other view in the row, including the row itself, opens the product
                    // details.
                    onProductClick(item);
            }
        }
        else if (viewType == TYPE_TOMORROW) {
            // Tomorrow rows show an add-cart icon, but any tap there opens the product details.
            onProductClick(tomorrowList.get(subPosition));
        }
        else if (viewType == TYPE_NEW) {
            onProductClick(newList.get(subPosition));
        }
        else if (viewType == TYPE_ACTIVITY) {
            // Opens a web view with the activity's URL and name, then logs the URL.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("activity_url", activityList.get(subPosition).getActivityUrl());
            intent.putExtra("activity_title", activityList.get(subPosition).getActivityName());
            context.startActivity(intent);
            Log.d("activity_url", activityList.get(subPosition).getActivityUrl());
        }
        else if (viewType == TYPE_MW) {
            // MW clicks go to the current marketing helper with the item's activity key, with no
            // screen launched here.
            MarketingHelper.currentMarketing(context).click(context, mwActivityList.get(subPosition).getActivityKey());
        }
    }

    /**
     * Passes only the goods id; the details screen gets nothing else from this adapter.
     */
    private void onProductClick(HomeProductItem item) {
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtra("id", item.getGoodsId());
        context.startActivity(intent);
    }

    /**
     * Sets the countdown without touching any views; the today title shows these values when it is
     * next bound.
     */
    public void initTime(int leftHour, int leftMinute, int leftSecond) {
        this.leftHour = leftHour;
        this.leftMinute = leftMinute;
        this.leftSecond = leftSecond;
    }

    public void updateTime(long millisUntilFinished) {
        // The long is cast to int before dividing, so 3,725,000 ms gives 3725 s, that is 1 hour, 2
        // minutes and 5 seconds.
        leftTotal = (int) (millisUntilFinished) / 1000;

        leftHour = leftTotal / 3600;
        leftMinute = ((leftTotal % 3600) / 60);
        leftSecond = leftTotal % 60;
        // Only runs once the tomorrow title has been bound; before that the new hours still reach
        // it at bind time.
        if (tomorrowTitle != null) {
            if (leftHour < 10) {
                tomorrowTitle.setText("今日10:00起售");
            }
            else {
                tomorrowTitle.setText("明日10:00起售");
            }
        }
        // The three time views are set together in the same bind, so a non-null hour view means
        // the minute and second views are set too.
        if (hourTV != null) {
            hourTV.setText(String.format("%02d", leftHour));
            minuteTV.setText(String.format("%02d", leftMinute));
            secondTV.setText(String.format("%02d", leftSecond));
        }
    }
}
