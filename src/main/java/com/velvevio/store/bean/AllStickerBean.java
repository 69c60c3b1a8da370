/*
 * Holds a list of stickers plus an int flag that says whether the data is the default set.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class AllStickerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isDefault; // 是否为默认数据
	private List<StickerBean> pasterList;

}
