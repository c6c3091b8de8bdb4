/*
 * Holds one content entry mapped by Gson, with image width and height derived on demand from the
 * resolution string rather than sent by the server.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 兑现模块侧拉项类
 * 
 */
public class ContentItem {
	@SerializedName("title")
	private String title;
	@SerializedName("explore_url")
	private String exploreUrl;
	@SerializedName("tags")
	private String tags;
	@SerializedName("header_img_url")
	private String imgUrl;
	@SerializedName("explore_id")
	private String id;
	@SerializedName("resolution")
	private String resolution;
	@SerializedName("summary")
	private String summary;
	@SerializedName("type")
	private String type;

	/**
	 * transient so Gson skips both; they are filled lazily by parseResolution.
	 */
	private transient int width;
	private transient int height;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getExploreUrl() {
		return exploreUrl;
	}

	public String getResolution() {
		return resolution;
	}

	public String getTags() {
		return tags;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getType() {
		return type;
	}

	public int getWidth() {
		// A zero width causes a parse on every call, so an unparsable resolution is parsed again
		// each time and still gives 0.
		if (width == 0) {
			parseResolution();
		}
		return width;
	}

	public int getHeight() {
		if (height == 0) {
			parseResolution();
		}
		return height;
	}

	/**
	 * Splits at the first '*': "640*480" gives width 640 and height 480. A null string, one
	 * without '*', or a non-numeric width leaves both sizes unchanged. If the width parses but the
	 * height does not, the width is kept and the height stays 0.
	 */
	private void parseResolution() {
		try {
			if (resolution != null && resolution.contains("*")) {
				int index = resolution.indexOf('*');
				width = Integer.parseInt(resolution.substring(0, index));
				height = Integer.parseInt(resolution.substring(index + 1));
			}
		} catch (NumberFormatException e) {

		}
	}
}
