/*
 * Lists MarketArea items; createInstance gives BaseItemList a new MarketArea built with this
 * list's context and a null URL.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class MarketAreaList extends BaseItemList<MarketArea> {

	public MarketAreaList(Context context, String url) {
		super(context, url);
	}

	@Override
	protected MarketArea createInstance() {
		return new MarketArea(context, null);
	}
}
