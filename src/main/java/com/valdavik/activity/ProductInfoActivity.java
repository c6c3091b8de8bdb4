/*
 * Shows one product's detail page. On create, or when the activity gets a new intent, it sends the
 * goods-detail and comment requests together. The counter in show() draws the banner, buttons,
 * share data and list only once both replies have come back. One ResponseListener receives every
 * async reply and routes it by a string flag: "GoodsDetail", "comment", "favorite" or
 * "insert_cart". Favorite and add-to-cart requests are each guarded by a pending Call field, which
 * the listener clears on reply or failure, so repeated taps send nothing while one is outstanding.
 * The cart badge follows the shared User's cart count.
 */
package com.valdavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valdavik.adapter.ProductInfoRVAdapter;
import com.valdavik.application.BaseApplication;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.GoodsDetailApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.Comment;
import com.valdavik.model.bean.CommentItem;
import com.valdavik.model.bean.GoodsDetail;
import com.valdavik.model.bean.IntroductionImage;
import com.valdavik.model.bean.Parameter;
import com.valdavik.model.service.CartService;
import com.valdavik.view.CustomShareBoard;
import com.valdavik.view.ImageCycleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

/**
 * Handles clicks for the back, cart, add-to-cart and buy views, and takes banner image taps
 * through ImageCycleViewListener, where they are ignored.
 */
public class ProductInfoActivity extends AppCompatActivity implements View.OnClickListener,ImageCycleView.ImageCycleViewListener
{
    /**
     * True only when the launching intent's "from" extra equals "receiver". It decides whether
     * back finishes this screen or starts MainActivity in a cleared task.
     */
    private boolean fromReceiver=false;
    private RecyclerView recyclerView;
    private ProductInfoRVAdapter adapter;
    /**
     * Stays null until the first "GoodsDetail" reply, which is why the add-to-cart and buy
     * handlers check it first.
     */
    private GoodsDetail goodsDetail;
    private ImageView back;
    /**
     * Rebuilt by setBanner on every render and holds only images of type 2 and 3. Type 1 images go
     * to bannerImages instead.
     */
    private ArrayList<IntroductionImage> introductionImages=new ArrayList<>();
    private ArrayList<ScrollImage> bannerImages=new ArrayList<>();
    private ArrayList<Parameter>paras=new ArrayList<>();
    private ArrayList<CommentItem>comments=new ArrayList<>();
    private GoodsDetailApiService service;
    private Context context;

    private ImageCycleView banner;
    private Button addCart,buy;
    private String goodsId;
    /**
     * Holds the favorite state last taken from the server or confirmed by a successful favorite
     * reply. The listener reads it as the state before the request.
     */
    private boolean isFavorite;

    private AppBarLayout appBarLayout;

    private CartService cartService;
    private User user;

    private TextView cartCount;
    private ImageView cart;
    private TextView buyCount;
    private ActionMenuItemView favorite;
    /**
     * These stay null until setShareData runs at first render, so sharing before that passes nulls
     * to the share board.
     */
    String shareTitle,shareContent,shareUrl,shareImageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        initView();
        initData();
        setClick();
    }


    protected void initView()
    {
        recyclerView=(RecyclerView) findViewById(R.id.product_info_recycler);
        addCart=(Button) findViewById(R.id.product_info_add_cart);
        buy=(Button) findViewById(R.id.product_info_buy);
        back=(ImageView) findViewById(R.id.product_info_back);
        banner=(ImageCycleView) findViewById(R.id.product_info_top_image);
        appBarLayout=(AppBarLayout) findViewById(R.id.appBar);
        // A height of zero keeps the collapsing header invisible until setBanner gives it a real
        // height after the data arrives.
        appBarLayout.getLayoutParams().height=0;
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        cartCount=(TextView)findViewById(R.id.product_info_cart_count);
        cart=(ImageView)findViewById(R.id.product_info_cart);
        buyCount=(TextView)findViewById(R.id.product_info_buy_count);

        Toolbar toolbar=(Toolbar)findViewById(R.id.product_info_toolbar);
        toolbar.inflateMenu(R.menu.menu_product_info);
        favorite=(ActionMenuItemView) toolbar.findViewById(R.id.product_info_favorite);
        // Returning false for unknown item ids leaves the event unhandled, so other handlers can
        // still see it.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.product_info_share:
                        CustomShareBoard shareBoard=new CustomShareBoard(ProductInfoActivity.this,shareTitle,shareContent,shareUrl,shareImageUrl);
                        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
                        break;
                    case R.id.product_info_favorite:
                        if(isLogin())
                        {
                            favoriteManager(isFavorite);
                        }
                        else
                        {
                            // The extra value LOGIN is also sent to UserActivity by the buy button.
                            // Both login prompts open the same screen.
                            Intent intent=new Intent(context,UserActivity.class);
                            intent.putExtra("user",UserActivity.LOGIN);
                            startActivity(intent);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Counts how many of the two requests have reported back. It goes back to 0 after each render
     * and on a new intent, so a stale count cannot trigger an early draw.
     */
    private int load=0;
    // Renders the page once both the goods detail and the comments have come back
    private void show()
    {
        // Example: the detail arrives, so load is 1 and nothing is drawn; the comments arrive, so
        // load is 2 and the page renders. A failed comment request also calls show(), so detail
        // alone still reaches 2. A detail reply with a non-success status never calls show().
        load++;
        if(load>=2)
        {
            setBanner(goodsDetail.getImages());
            setIntroductionData();
            setShareData();
            appBarLayout.setVisibility(View.VISIBLE);
            // A fresh adapter is built on each render from the lists just filled, rather than
            // updating the previous one.
            adapter=new ProductInfoRVAdapter(this,introductionImages,paras,comments,goodsDetail);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            load=0;
            // The favorite icon is reset from the server's flag on every render.
            isFavorite = goodsDetail.isFavorite();
            favorite.setSelected(isFavorite);
            swipeRefreshLayout.setRefreshing(false);
            loading=false;
            // When scrolling stops and the first visible item's top is exactly 0, the list is at
            // its start, so the header is expanded again to show the banner.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState==RecyclerView.SCROLL_STATE_IDLE)
                    {
                        LinearLayoutManager lm=(LinearLayoutManager)recyclerView.getLayoutManager();
                        if(lm.findViewByPosition(lm.findFirstVisibleItemPosition()).getTop()==0)
                        {
                            appBarLayout.setExpanded(true,true);
                        }
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field, so "this." marks the field. Image types other than 1, 2 and
     * 3 are dropped.
     */
    private void setBanner(ArrayList<IntroductionImage> introductionImages)
    {
        int width=0,height=0;
        bannerImages.clear();
        this.introductionImages.clear();
        for(IntroductionImage introductionImage:introductionImages)
        {
            switch(introductionImage.getImgType())
            {
                case 1:
                    ScrollImage scrollImage=new ScrollImage();
                    scrollImage.setUrl(introductionImage.getImageUrl());
                    bannerImages.add(scrollImage);
                    // Each type-1 image overwrites width and height, so the last one in the list
                    // sets the header's aspect ratio.
                    width=introductionImage.getWidth();
                    height=introductionImage.getHeight();
                    break;
                case 2:
                case 3:
                    this.introductionImages.add(introductionImage);
                    break;
            }
        }
        // With no type-1 images, one placeholder entry keeps the cycle view non-empty and sets a
        // 2:1 ratio from the screen width.
        if(bannerImages.isEmpty())
        {
            ScrollImage scrollImage=new ScrollImage();
            scrollImage.setUrl("http://127.0.0.1");
            bannerImages.add(scrollImage);
            width= BaseApplication.widthPixels;
            height=BaseApplication.widthPixels/2;

        }
        banner.setImageResources(bannerImages,this);
        // Example: a screen width of 1080 and a 800x600 image give a header of 1080*600/800 = 810.
        // Multiplying before dividing keeps integer precision. A zero or negative size falls back
        // to a square header as wide as the screen.
        if(width>0&&height>0)
        {
            appBarLayout.getLayoutParams().height=BaseApplication.widthPixels*height/width;
        }
        else
        {
            appBarLayout.getLayoutParams().height=BaseApplication.widthPixels;
        }
    }

    protected void initData()
    {
        // context must be set first, because DBManager, DataCenter and showToast all use it.
        context=this;
        dbManager= DBManager.getInstance(new Config(context));
        user= DataCenter.getInstance(context).getUser();
        // Only a count of exactly 0 hides the badge here; any other value is shown as text.
        if(user.getCartCounts()==0)
        {
            cartCount.setVisibility(View.GONE);
        }
        else
        {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(""+user.getCartCounts());
        }
        Intent intent = getIntent();
        fromReceiver= StringUtil.isEquals("receiver",intent.getStringExtra("from"));
        goodsId = intent.getStringExtra("id");
        Log.d("id", goodsId);
        service = RestClient.getInstance().getGoodsDetailApiService();
        // Both requests are enqueued back to back and may finish in either order. The load counter
        // handles the ordering.
        getIntroductionData();
        getCommentData();
        // Pull-to-refresh is turned off; the layout is used only to show a loading spinner.
        swipeRefreshLayout.setEnabled(false);
        // post defers showing the spinner until the layout can draw it. The runnable checks
        // loading first, so a reply that has already arrived and cleared the flag keeps the
        // spinner hidden.
        swipeRefreshLayout.post(loadingRunnable);
        loading=true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromReceiver= StringUtil.isEquals("receiver",intent.getStringExtra("from"));
        goodsId = intent.getStringExtra("id");
        Log.d("id", goodsId);
        service = RestClient.getInstance().getGoodsDetailApiService();
        // Clears any count left from the previous product, so one new reply cannot trigger a
        // render on its own.
        load=0;
        getIntroductionData();
        getCommentData();
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.post(loadingRunnable);
        loading=true;
    }

    protected void setClick()
    {
        addCart.setOnClickListener(this);
        buy.setOnClickListener(this);
        back.setOnClickListener(this);
        cart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.product_info_back:
                // When opened from a receiver, back starts MainActivity in a new, cleared task
                // instead of just finishing this screen.
                if(fromReceiver)
                {
                    Intent i=new Intent(this,MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                else
                {
                    finish();
                }
                break;
            case R.id.product_info_cart:
                // Sets the static MainActivity.current to 3 before starting it with CLEAR_TOP.
                MainActivity.current=3;
                Intent intent=new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.product_info_add_cart:
                // Add-to-cart and buy check the same status order: an item that is not available
                // wins over sold out, and both are checked before login. Until goodsDetail has
                // loaded, these taps do nothing.
                if(goodsDetail==null) break;
                if(goodsDetail.isNotAvailable())
                {
                    showToast("商品已下架");
                }
                else if(goodsDetail.isSoldOut())
                {
                    showToast("卖光啦");
                }
                else if(isLogin())
                {
                    addCart();
                }
                else
                {
                    // Guest path: the goods id is saved through CartHelper, and the badge count is
                    // raised in memory only. Nothing is written to dbManager here, unlike the
                    // logged-in reply path.
                    CartHelper cartHelper=CartHelper.getInstance(context);
                    cartHelper.insertCart2Local(goodsId);
                    int count=user.getCartCounts();
                    count++;
                    user.setCartCounts(count);
                    cartCount.setVisibility(View.VISIBLE);
                    cartCount.setText(""+count);
                }
                break;
            case R.id.product_info_buy:
                if(goodsDetail==null) break;
                if(goodsDetail.isNotAvailable())
                {
                    showToast("商品已下架");
                }
                else if(goodsDetail.isSoldOut())
                {
                    showToast("卖光啦");
                }
                else if(isLogin())
                {
                    // Direct purchase: builds a one-item list with a count of 1 and passes it as a
                    // parcelable extra with "direct_buy" set to "Y". The cart is skipped entirely.
                    ArrayList<CartItem> payProducts=new ArrayList<>();
                    CartItem cartItem=new CartItem();
                    cartItem.setGoodsId(goodsId);
                    cartItem.setGoodsCount(1);
                    payProducts.add(cartItem);
                    startActivity(new Intent(context, OrderActivity.class)
                            .putExtra("direct_buy","Y")
                            .putParcelableArrayListExtra("payLists",payProducts));
                }
                else
                {
                    Intent loginIntent=new Intent(context,UserActivity.class);
                    loginIntent.putExtra("user",UserActivity.LOGIN);
                    startActivity(loginIntent);
                }
                break;
        }
    }


    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean loading=false;
    private Runnable loadingRunnable=new Runnable()
    {
        @Override
        public void run()
        {
            // Skipping when loading is false stops a late post from reopening the spinner after a
            // reply has already closed it.
            if (loading)
            {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    };

    private void getIntroductionData()
    {
        // The reply comes back to the listener under the "GoodsDetail" flag.
        Call<GoodsDetail> call = service.getGoodsDetail(goodsId);
        call.enqueue(new RestCallBack<GoodsDetail>(listener,"GoodsDetail"));
    }

    private void setIntroductionData()
    {
        // Not-available is checked before sold out, so its label wins. Both grey out add-to-cart
        // and hide buy, and the click handler still re-checks the status.
        if(goodsDetail.isNotAvailable())
        {
            addCart.setText(" 已下架 ");
            addCart.setBackgroundResource(R.drawable.shape_button_bg_grey);
            addCart.setTextColor(Color.parseColor("#969696"));
            buy.setVisibility(View.GONE);
        }
        else if(goodsDetail.isSoldOut())
        {
            addCart.setText(" 已售空 ");
            addCart.setBackgroundResource(R.drawable.shape_button_bg_grey);
            addCart.setTextColor(Color.parseColor("#969696"));
            buy.setVisibility(View.GONE);
        }
        // The buy count is set whatever the availability status.
        buyCount.setText(goodsDetail.getBuyCount()+"人已购买");
    }

    private void setShareData()
    {
        shareTitle=goodsDetail.getShareTitle();
        shareContent=goodsDetail.getShareContent();
        shareUrl=goodsDetail.getHtmlURL();
        shareImageUrl=goodsDetail.getShareImage();
    }

    private void getCommentData()
    {
        // The reply comes back to the listener under the "comment" flag.
        Call<Comment> call = service.getComments(goodsId);
        call.enqueue(new RestCallBack<Comment>(listener,"comment"));
    }

    private Call<Base> favoriteCall;
    /**
     * The argument is the current state: "2" is sent when the product is already a favorite and
     * "1" when it is not. The map goes to the service as a single JSON string, and taps are
     * ignored while favoriteCall is pending.
     */
    public void favoriteManager(boolean isFavorite)
    {
        if(favoriteCall==null)
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("collection_type", isFavorite?"2":"1");
            map.put("related_type", "1");
            map.put("related_id", goodsId);
            String parameters = new Gson().toJson(map);
            favoriteCall = service.createFavorite(parameters);
            favoriteCall.enqueue(new RestCallBack<Base>(listener,"favorite"));
            // The stored state is left as the pre-request value. It flips only on a successful
            // reply, so a failed request leaves the icon unchanged.
            this.isFavorite=isFavorite;
        }
    }

    private Call<Base> insertCartCall;
    private DBManager dbManager;
    private void addCart()
    {
        // While an insert is pending, further add-to-cart taps are ignored until the listener
        // clears insertCartCall.
        if(insertCartCall==null)
        {
            // CartService is created lazily and given the shared listener, so its reply arrives in
            // onResponse under the flag "insert_cart".
            if(cartService==null)
            {
                cartService = new CartService();
                cartService.setListener(listener);
            }
            insertCartCall=cartService.insertCart(goodsId,"insert_cart");
        }
    }

    private ResponseListener listener = new ResponseListener()
    {

        @Override
        public void onResponse(Base b, String flag)
        {
            switch(flag)
            {
                case "GoodsDetail":
                    // The cast relies on the "GoodsDetail" flag being used only for the
                    // goods-detail request.
                    goodsDetail=(GoodsDetail) b;
                    if("success".equals(goodsDetail.getStatus()))
                    {
                        paras.clear();
                        // The parameters are copied before show(), because the adapter built there
                        // reads from paras.
                        paras.addAll(goodsDetail.getParameters());
                        show();
                    }
                    else
                    {
                        // On a non-success status the message is shown and the spinner stopped.
                        // show() is not called, so the page stays undrawn.
                        showToast(goodsDetail.getMessage());
                        swipeRefreshLayout.setRefreshing(false);
                        loading=false;
                    }
                    break;
                case "comment":
                    comments.clear();
                    // Comments are replaced only on a successful reply; a failed one keeps the
                    // list's previous contents.
                    comments.addAll(((Comment)b).getCommentItems());
                    show();
                    break;
                case "favorite":
                    if(StringUtil.isEquals(b.getStatus(),"success"))
                    {
                        // isFavorite still holds the pre-request state here, so true means the
                        // removal succeeded. A changeFavorite flag is then recorded in shared
                        // preferences.
                        if(isFavorite)
                        {
                            showToast("取消收藏");
                        }
                        else
                        {
                            showToast("收藏成功");
                        }
                        SharedPreferenceUtil.setSharedBooleanData(context,"changeFavorite",true);
                        isFavorite=isFavorite?false:true;
                        favorite.setSelected(isFavorite);
                    }
                    // Cleared whatever the status, so the next tap can send a new request.
                    favoriteCall=null;
                    break;
                case "insert_cart":
                    if(StringUtil.isEquals(b.getStatus(),"success"))
                    {
                        Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtil.setSharedBooleanData(context, "changeCart", true);
                        try
                        {
                            // The logged-in path also saves the new count through dbManager. A
                            // DBException is only printed, so the badge and in-memory count are
                            // already updated even if the save fails.
                            int count=user.getCartCounts();
                            count++;
                            cartCount.setVisibility(View.VISIBLE);
                            cartCount.setText(""+count);
                            user.setCartCounts(count);
                            dbManager.insertOrUpdate(user,null,null);
                        } catch (DBException e)
                        {
                            e.printStackTrace();
                        }
                        CartHelper.getInstance(context).addCheckedGoods(goodsId);
                    }
                    else
                    {
                        Toast.makeText(context, b.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Cleared whatever the status, so add-to-cart can be tapped again.
                    insertCartCall = null;
                    break;
            }
        }

        @Override
        public void onFailure(String flag)
        {
            switch(flag)
            {
                case "GoodsDetail":
                    // A detail failure stops the spinner but never calls show(), so the page stays
                    // blank even if the comments arrive.
                    swipeRefreshLayout.setRefreshing(false);
                    loading=false;
                    break;
                case "comment":
                    // A failed comment request still counts as one of the two replies, so the page
                    // can render from the detail alone.
                    show();
                    break;
                case "favorite":
                    favoriteCall=null;
                    break;
                case "insert_cart":
                    insertCartCall = null;
                    break;
            }
        }
    };

    /**
     * Banner taps do nothing.
     */
    @Override
    public void onImageClick(int position, View imageView)
    {

    }

    public boolean isLogin()
    {
        // Logged in means a user object exists and its user id is non-empty.
        return user!=null&&!TextUtils.isEmpty(user.getUserId());
    }

    protected void showToast(String text)
    {
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause, so the time spent
        // on this screen is measured between them.
        TCAgent.onPageStart(this, "ProductInfoActivity");
        // Refreshes the badge from the shared user on return. A count of zero does not hide the
        // badge here.
        if(user.getCartCounts()>0)
        {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(""+user.getCartCounts());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        TCAgent.onPageEnd(this, "ProductInfoActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API so it can finish share flows started from the
        // share board.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
