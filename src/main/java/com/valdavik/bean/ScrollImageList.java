/*
 * Holds a list of ScrollImage entries. createInstance builds each one with this list's context and
 * a null ip.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

public class ScrollImageList extends BaseItemList<ScrollImage>{

	public ScrollImageList(Context context, String ip) {
		super(context, ip);
	}

	@Override
	protected ScrollImage createInstance() {
		return new ScrollImage(context,null);
	}
}
