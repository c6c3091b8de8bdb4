/*
 * Holds a list of SearchSort entries. createInstance builds each one with this list's context and
 * a null ip.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class SearchSortList extends BaseItemList<SearchSort>{

	public SearchSortList(Context context, String ip) {
		super(context, ip);
	}

	@Override
	protected SearchSort createInstance() {
		return new SearchSort(context,null);
	}
}
