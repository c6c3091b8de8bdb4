/*
 * Read-only brand record that Gson fills from JSON keys. Getters expose the brand id, name, intro
 * and images, and the country image and name.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Description:品牌信息类
 */

public class BrandItem {
	@SerializedName("brand_img_url")
	private String brandImgUrl;
	@SerializedName("brand_id")
	private String brandId;
	@SerializedName("country_img_url")
	private String countryImgUrl;
	@SerializedName("country_name")
	private String countryName;
	@SerializedName("brand_name")
	private String brandName;
	/**
	 * The JSON key background_img_url is exposed under the name brandAdImg through getBrandAdImg.
	 */
	@SerializedName("background_img_url")
	private String brandAdImg;
	@SerializedName("brand_intro")
	private String brandIntro;

	public String getBrandImgUrl() {
		return brandImgUrl;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCountryImgUrl() {
		return countryImgUrl;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandAdImg() {
		return brandAdImg;
	}

	public String getBrandIntro() {
		return brandIntro;
	}
}
