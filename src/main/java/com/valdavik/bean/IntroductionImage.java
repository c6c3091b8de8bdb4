/*
 * Describes one product detail image. setIntroductionImage reads its URL and type and parses a
 * resolution string into a width and a height, which callers read through the getters; the
 * resolution field holds the height.
 */
package com.valdavik.bean;

import org.json.JSONObject;

public class IntroductionImage {
	private String imageUrl;
	private int imgType;// 1 表格样式 2 文字介绍
	private int width = 1080;
	private int resolution;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public void setResolution(int height) {
		this.resolution = height;
	}

	public int getResolution() {
		return resolution;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIntroductionImage(JSONObject introductionImage) {
		this.imageUrl = introductionImage.optString("goods_img_url");
		this.imgType = introductionImage.optInt("goods_img_type");
		String resolution = introductionImage.optString("resolution");
		// 格式为 "宽*高" 或仅为高
		try {
			// For 750*1200, the width becomes 750 and resolution 1200. For 900 alone, only
			// resolution is set and the width keeps its current value.
			if (resolution.contains("*")) {
				int index = resolution.indexOf('*');
				this.width = Integer.parseInt(resolution.substring(0, index));
				this.resolution = Integer.parseInt(resolution
						.substring(index + 1));
			} else {
				this.resolution = Integer.parseInt(resolution);
			}
		} catch (NumberFormatException exception) {
			this.width = 1080;
			this.resolution = 0;
		}
	}
}
