/*
 * Holds a list of SearchProduct entries. createInstance builds each one with this list's context
 * and a null ip.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class SearchProductList extends BaseItemList<SearchProduct>{
	public SearchProductList(Context context, String ip) {
		super(context, ip);
	}

	@Override
	protected SearchProduct createInstance() {
		return new SearchProduct(context, null);
	}
}
