/*
 * Shows a paged product list, or in order mode a grid of cart-hot items, with the request endpoint
 * and key field chosen from the launching Intent in setData. initView binds the views and one
 * scroll listener that calls getProducts for the next page when scrolling stops at the bottom, and
 * the sort tabs reset paging and fetch again. Every request reports to one
 * NetworkResponseListener, which tells responses apart by comparing the returned item with the
 * request object last stored in products_, cartHots_, scrollImages_ or addCart. It then appends to
 * the matching backing list and notifies that list's adapter. setData runs after initView, because
 * it attaches adapters and a header to the views found there.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valdavik.adapter.CartHotAdapter;
import com.valdavik.adapter.ProductAdapter;
import com.valdavik.application.BaseActivity;
import com.valdavik.application.BaseApplication;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.CartHot;
import com.valdavik.bean.CartHotList;
import com.valdavik.bean.Product;
import com.valdavik.bean.ProductList;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.ScrollImageList;
import com.valdavik.bean.UserInfo;
import com.valdavik.constant.Interfaces;
import com.valdavik.utils.BaseItem;
import com.valdavik.view.ImageCycleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表界面
 *
 */

public class ProductActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private ImageCycleView banner;
	private ListView listView;
	private GridView verticalGridView;
	private ProductAdapter adapter;
	private CartHotAdapter cartHotAdapter;
	private ArrayList<Product>  products = new ArrayList<>();
	private ArrayList<ScrollImage>  scrollImages = new ArrayList<>();
	private ArrayList<CartHot>  cartHots = new ArrayList<>();
	private ProductList products_;
	private ScrollImageList scrollImages_;
	private CartHotList cartHots_;
	/**
	 * The default "host" matches the hot tab; OrderType is recomputed by getProducts before every
	 * request.
	 */
	private String OrderName ="host";
	private String OrderType="DESC";
	private String interfaces;
	private String keyId;
	private String keyValue;
	private String Title;
	/**
	 * Set by onScroll when the last item is on screen and read when scrolling stops, so a fling
	 * that ends at the bottom loads the next page.
	 */
	private boolean isPageDiv;
	private int type;
	/**
	 * Last page number requested: getProducts increments it before sending, so the first request
	 * asks for page 1, and after a tab resets it to 0 the next request asks for page 1 again.
	 */
	private int PageNumCount=0;
	private boolean isAddOrder;
	private String getProductsStr = "";
	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		setView(R.layout.activity_product);
		radioGroup = (RadioGroup) findViewById(R.id.product_tabgroup);
		listView = (ListView) findViewById(R.id.product_list);
		verticalGridView = (GridView) findViewById(R.id.product_grid);
		setRightImage(R.mipmap.ic_search);
		// The list and the grid share this listener, so paging behaves the same in product mode
		// and in order mode.
		AbsListView.OnScrollListener pageListener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
		
				 // Paging stops once a product response comes back empty, which sets
				 // getProductsStr to "[]"; a tab change resets it, so the new order pages again.
				 if (isPageDiv && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !getProductsStr.equals("[]")) {   
			    	    getProducts();			    	      
               }   
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		
			   // Example: firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give 10 +
			   // 5 == 15, so the bottom is reached; with a total of 16 it is not.
			   isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;				
			}
		};
		listView.setOnScrollListener(pageListener);
		verticalGridView.setOnScrollListener(pageListener);
	}
	@Override
	public void rightClick() {
		startActivity(new Intent(context, SearchActivity.class));
	}
	/**
	 * 设置监听
	 */
	@Override
	protected void setClick() {
		radioGroup.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view
					,int position, long id) {
				Product item = (Product) parent.getItemAtPosition(position);
				if (item == null) return; // the banner header row
				Map<String,String> map_ekv = new HashMap<String,String>();
				map_ekv.put("name", item.getName());
				map_ekv.put("Price",item.getPrice());
				map_ekv.put("Way", Title);
				MobclickAgent.onEvent(context,"shangpin",map_ekv);
				Intent intent = new Intent(context, ProductInfoActivity.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("title", item.getName());
				intent.putExtra("price", item.getPrice());
				startActivity(intent);
			}
		});
		
		// Grid positions index cartHots directly, because only the list view receives a banner
		// header.
		verticalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(context, ProductInfoActivity.class);
					intent.putExtra("id", cartHots.get(position).getId());
					intent.putExtra("title", cartHots.get(position).getName());
					intent.putExtra("price", cartHots.get(position).getPrice());
					startActivity(intent);
			}
		});
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		setData();
	}

	/**
	 * 控制数据及取数方式
	 */
	private void setData() {
		// Banner mode always uses the groupon endpoint and adds a banner header, while category
		// mode picks the endpoint and key field from the "type" extra.
		if(!getIntent().getBooleanExtra("isBanner", false)) {
			type = getIntent().getIntExtra("type", -1);
			keyValue = getIntent().getStringExtra("TypeId");
			Title = getIntent().getStringExtra("Title");
			
			// Types 0 and 3 both use the category endpoint with TypeId, and types 1 and 4 both use
			// the shop endpoint with ShopId.
			switch (type) {
			case 0:
				interfaces =Interfaces.getDOMAIN() + "/shop/classifyApp/appTypeGoodsList.do?";
				keyId = "TypeId";
				break;
			case 1:
				interfaces=Interfaces.getDOMAIN() + "/shop/appShop/appShopGoodsList.do?";
				keyId = "ShopId";
				break;
			case 2:
				interfaces =Interfaces.getDOMAIN() + "/shop/appEffect/appEffectGoodsList.do?";
				keyId = "EffectId";
				break;
			case 3:
				interfaces=Interfaces.getDOMAIN() + "/shop/classifyApp/appTypeGoodsList.do?";
				keyId = "TypeId";
				break;
			case 4:
				interfaces=Interfaces.getDOMAIN() + "/shop/appShop/appShopGoodsList.do?";
				keyId = "ShopId";
				break;
			case 6:
				interfaces =Interfaces.getDOMAIN() + "/shop/appGgroupon/appGrounpGoodsList.do?";
				keyId = "GrouponId";
				break;
			}
			
		}else {
			View header = LayoutInflater.from(context)
					.inflate(R.layout.item_banner, null);
			banner = (ImageCycleView) header.findViewById(R.id.product_banner);
			// Keeps the banner at a 2:1 aspect, for example 540 pixels tall on a screen 1080
			// pixels wide.
			banner.getLayoutParams().height = BaseApplication.widthPixels / 2;
			// The header is added before the list's adapter is set below, which older Android
			// versions require.
			listView.addHeaderView(header);
			// With the tabs hidden, banner mode keeps the default "host" ordering.
			radioGroup.setVisibility(View.GONE);
			String myTitle = getIntent().getStringExtra("banner_title");
	    	if(myTitle == null  || "".equals(myTitle)){
	    		Title = "优品汇";
	    	}else {
	    		Title = myTitle;
	    	}
			interfaces = Interfaces.getDOMAIN() + "/shop/appGgroupon/appGrounpGoodsList.do?";
			keyId = "GrouponId";
			keyValue = getIntent().getStringExtra("TypeId");
			// The banner images come from the endpoint passed in the "interface" extra and load
			// alongside the first product page.
			getBanner(getIntent().getStringExtra("interface"));
		}
		// Only one adapter is created, so any later code that notifies an adapter checks
		// isAddOrder first.
		if(getIntent().getBooleanExtra("isOrder", false)){
			isAddOrder=true;
			cartHotAdapter = new CartHotAdapter(context,cartHots);
			verticalGridView.setAdapter(cartHotAdapter);	
			listView.setVisibility(View.GONE);
			verticalGridView.setVisibility(View.VISIBLE);
		}else {
			adapter = new ProductAdapter(context, products);
			listView.setAdapter(adapter);
			
		}
		
		setTitleText(Title);
		// Requests page 1, since PageNumCount starts at 0.
		getProducts();
	}
	
	/**
	 * RadioGroup的切换监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.product_hot:
			PageNumCount = 0;
			OrderName = "host";
			break;
		case R.id.product_price:
			PageNumCount = 0;
			OrderName = "price";
			break;
		case R.id.product_new:
			PageNumCount = 0;
			OrderName = "time";
			break;
		case R.id.product_praise:
			PageNumCount = 0;
			OrderName = "score";
			break;
		}
		// Clearing the lists and the "[]" marker before fetching lets the new ordering start at
		// page 1 with an empty list and paging re-enabled.
		listView.setSelection(0);
		getProductsStr = "";
		products.clear();
		cartHots.clear();
		if(isAddOrder)
		{cartHotAdapter.notifyDataSetChanged();}else {
			adapter.notifyDataSetChanged();
		}		
		getProducts();
		
	}
	
	/**
	 * 获取Banner数据
	 */
	private void getBanner(String interfaces) {
		scrollImages_ = new ScrollImageList(context,interfaces);
		scrollImages_.setListener(listener);
		scrollImages_.get();
	}
	private NetworkResponseListener listener = new NetworkResponseListener() {
		
		@Override
		public void onResponse(BaseItem item) {
			
			// Identity comparison: each request creates a new object, so a late reply from an
			// earlier page no longer matches the current field and is dropped.
			if (item == scrollImages_) {
				scrollImages.addAll(scrollImages_.getList());
				setBanner(scrollImages);
				
			}else if (item == cartHots_) {
				cartHots.addAll(cartHots_.getList());
				cartHotAdapter.notifyDataSetChanged();			
				
			}else if (item == products_) {
				// An empty page is recorded as "[]" and adds nothing, which stops further paging
				// until a tab change.
				if(products_.getList().isEmpty()){
					getProductsStr = "[]";
				}else {
					products.addAll(products_.getList());
					adapter.notifyDataSetChanged();
				}				
				
			}else if (item == addCart) {
				// On success the "changeCart" preference is set, a flag that other screens can
				// read to refresh the cart.
				if (StringUtil.isEquals(addCart.getStatus(), "success")) {
					Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
					SharedPreferenceUtil.setSharedBooleanData(context,"changeCart", true);
				}
			}
			
		}

		@Override
		public void onErrorResponse(BaseItem baseItem) {
			showToast("网络错误！");
		}
	};
	/**
	 * 初始化Banner设置监听
	 * @param imageUrls
	 */
	private void setBanner(ArrayList<ScrollImage> imageUrls) {
		banner.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {
			
			@Override
			public void onImageClick(int position, View imageView) {
			}
			
		});
	}
	/**
	 *获取商品列表名单 
	 */
	private void getProducts(){
		PageNumCount++;
		// In product mode "time" sorts ascending and every other order descending; for example,
		// the price tab sends price with DESC.
		OrderType = StringUtil.isEquals(OrderName, "time") ? "ASC" : "DESC";
		if(isAddOrder){
			// Order mode reverses the directions, so "time" goes out as DESC and the other orders
			// as ASC.
			OrderType = StringUtil.isEquals(OrderName, "time") ? "DESC" : "ASC";
			// The new request object replaces the last one, so the listener only accepts this
			// page's response.
			cartHots_ = new CartHotList(context,interfaces);
			cartHots_.setListener(listener);
			cartHots_.queryCartHot(keyId,keyValue,Title,OrderName,OrderType,Integer.toString(PageNumCount));
		}else { 
			products_ = new ProductList(context,interfaces);
			products_.setListener(listener);
			products_.queryProduct(keyId,keyValue,Title,OrderName,OrderType,Integer.toString(PageNumCount));
		}		
	}
	private UserInfo addCart;
	public void addCart(String goodsId) {
		// The result comes back through the shared listener, which shows a confirmation toast when
		// the status is "success".
		addCart = new UserInfo(context, Interfaces.getDOMAIN() + "/v1/carts/insert");
		addCart.setListener(listener);
		addCart.addCart(goodsId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired in onResume and onPause, so analytics counts
		// time only while this screen is visible.
		MobclickAgent.onPageStart("ProductActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductActivity");
		MobclickAgent.onPause(this);
	}
	
}
