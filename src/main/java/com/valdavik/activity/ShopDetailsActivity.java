/*
 * Shows a shop or groupon introduction as a vertical list of images, with a buy button that opens
 * the matching product list. initView reads the launching extras and binds the adapter to
 * introductionImages, then initData requests the image list for the groupon id. The listener turns
 * each returned ScrollImage into an IntroductionImage and refreshes the adapter. The buy button
 * forwards the banner extras when launched from a banner, and otherwise opens product type 6, the
 * groupon listing.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valdavik.adapter.ProductInfoListAdapter;
import com.valdavik.application.BaseActivity;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.bean.IntroductionImage;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.ScrollImageList;
import com.valdavik.constant.Interfaces;
import com.valdavik.utils.BaseItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商店详情介绍
 *
 */
public class ShopDetailsActivity extends BaseActivity {

	/**
	 * Chooses both the title source and which extras the buy button forwards to ProductActivity.
	 */
	private boolean isBanner = false;//是否携带banner的数据 
	private ArrayList<IntroductionImage> introductionImages=new ArrayList<IntroductionImage>();//数据
	private ProductInfoListAdapter adapter;//适配器
	private ScrollImageList imageList;//图片网络请求
	private String bannerTitle,typeId,title,TypeId,interfaceTo;

	@Override
	protected void initView() {
		setView(R.layout.activity_shopdetails);
		Button buyBtn = (Button) findViewById(R.id.buy_btn);//订购商品按钮
		ListView listView = (ListView) findViewById(R.id.shop_details_images);//显示详情的图片
		adapter=new ProductInfoListAdapter(context);
		// The adapter is handed the same list that the response handler later clears and refills.
		adapter.refreshImageData(introductionImages);
		listView.setAdapter(adapter);
		// Clicks go to this class's onClick, which calls the base handler first and then handles
		// the buy button.
		buyBtn.setOnClickListener(this);
		Intent intent = getIntent();//获得页面传入的Intent
		if (intent != null) {
			typeId=intent.getStringExtra("TypeId");
			title=intent.getStringExtra("Title");
			bannerTitle = intent.getStringExtra("banner_title");
			isBanner = intent.getBooleanExtra("isBanner", false);
			TypeId = intent.getStringExtra("TypeId");
			interfaceTo = intent.getStringExtra("interface");
		}
		if(isBanner){
			setTitleText(bannerTitle);
		}else {
			setTitleText(title);
		}
	}

	@Override
	protected void setClick() {
		
	}

	@Override
	protected void initData() {
		getBanner();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.buy_btn:
			Intent intent = new Intent(context,ProductActivity.class);
			if(isBanner){
				intent.putExtra("isBanner", true);
				intent.putExtra("TypeId", TypeId);
				intent.putExtra("interface", interfaceTo);
				intent.putExtra("banner_title", bannerTitle);
			} else {
				// Type 6 makes ProductActivity query the groupon goods endpoint with typeId as
				// GrouponId.
				intent.putExtra("type", 6);
				intent.putExtra("TypeId", typeId);
				intent.putExtra("Title", title);
			}
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 获得图片网络请求
	 */
	private void getBanner() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The groupon id comes from the "TypeId" extra read in initView, so initData must run
		// after initView.
		map.put("GrouponId", typeId);
		imageList = new ScrollImageList(context, Interfaces.getDOMAIN() + "/shop/appGgroupon/findGrouponMiddleList.do");
		imageList.setListener(listener);
		imageList.get(map);
	}
	
	/**
	 * 处理网络请求结果
	 */
	private NetworkResponseListener listener = new NetworkResponseListener() {
		@Override
		public void onResponse(BaseItem item) {
			if(item == imageList){
				// Clearing first means a repeated response replaces the images instead of
				// appending duplicates.
				introductionImages.clear();
				ArrayList<ScrollImage> shopDetailsList=imageList.getList();
				for (int i = 0; i < shopDetailsList.size(); i++) {
					IntroductionImage image=new IntroductionImage();
					image.setImageUrl(shopDetailsList.get(i).getUrl());
					image.setResolution(533);
					introductionImages.add(image);
				}
				adapter.refreshImageData(introductionImages);
			}
			
		}
		
		@Override
		public void onErrorResponse(BaseItem item) {
			showToast("服务器出现错误！");
		}
	};
}
