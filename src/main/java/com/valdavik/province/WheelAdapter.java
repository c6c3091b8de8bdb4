package com.valdavik.province;

/**
 * Text-based item source, unlike the view-producing WheelViewAdapter.
 */
public interface WheelAdapter {

	/**
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取节点的元素
	 * @param  index - 元素id 
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * @return the maximum length of wheel item text
	 */
	public int getMaximumLength();
}
