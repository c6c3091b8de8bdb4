package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One introduction image with its size parsed lazily from "resolution"; width starts at 1080.
 */
public class IntroductionImage {

    @SerializedName("goods_img_url")
    private String imageUrl;

    @SerializedName("goods_img_type")
    private int imgType;

    @SerializedName("resolution")
    private String resolution;

    private transient int width = 1080;
    // -1 until the resolution is parsed on the first getHeight() or getWidth() call
    private transient int height = -1;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgType() {
        return imgType;
    }

    /**
     * Parses the resolution on first use unless a height was already set.
     */
    public int getHeight() {
        // setHeight with a value of 0 or more stops this parse, so a height set earlier is kept.
        if (height < 0)
            parseResolution();

        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Parses the resolution on first use unless a height was already set.
     */
    public int getWidth() {
        // The check is on height, not width: after setHeight, width stays at 1080 or at its set
        // value.
        if (height < 0)
            parseResolution();

        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 1. If resolution contains "*", parse it as w*h and set width and height
     * 2. Otherwise parse it as the height and keep the current width
     * 3. If parsing fails, width is set to 1080 and height to 0
     */
    private void parseResolution() {
        try {
            if (resolution != null && resolution.contains("*")) {
                int index = resolution.indexOf('*');
                width = Integer.parseInt(resolution.substring(0, index));
                height = Integer.parseInt(resolution.substring(index + 1));

            } else {
                height = Integer.parseInt(resolution);
            }
        } catch (NumberFormatException e) {
            width = 1080;
            height = 0;
        }
    }
}
