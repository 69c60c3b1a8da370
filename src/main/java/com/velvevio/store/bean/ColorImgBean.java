/*
 * Pairs an int color value with an image URL string, read and written through plain getters and
 * setters.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class ColorImgBean implements Serializable{

    /**
     * A fixed serialVersionUID lets previously serialized instances still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = 7059775482648200615L;
    private int colorValue;
    private String colorUrl;

    public int getColorValue() {
		return colorValue;
	}



	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}



	public String getColorUrl() {
		return colorUrl;
	}



	public void setColorUrl(String colorUrl) {
		this.colorUrl = colorUrl;
	}



	
}
