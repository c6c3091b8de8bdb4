/*
 * Lists MarketClass items; createInstance gives BaseItemList a new MarketClass built with this
 * list's context and a null URL.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class MarketClassList extends BaseItemList<MarketClass> {

	public MarketClassList(Context context, String url) {
		super(context, url);
	}

	@Override
	protected MarketClass createInstance() {
		return new MarketClass(context, null);
	}
}
