/*
 * Holds a list of SearchEffect entries. createInstance builds each one with this list's context
 * and a null ip.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class SearchEffectList extends BaseItemList<SearchEffect>{

	public SearchEffectList(Context context, String ip) {
		super(context, ip);
	}

	@Override
	protected SearchEffect createInstance() {
		return new SearchEffect(context,null);
	}
}
