/*
 * Describes one sticker: id, picture, name, logo and description, per the sample in the comment.
 * It adds a local isImageLoadOkay flag that the sample does not include.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class StickerBean implements Serializable {
	/**添加贴纸的bean
	 * 
	 */
	private static final long serialVersionUID = 2086911242403326576L;
    // "id": 15,
    // "pic": "jsfile/ueditor/php/upload/image/20160929/1475127125690795.png",
    // "tagname": "标签3",
    // "taglogo": "jsfile/ueditor/php/upload/image/20160929/1475127125690795.png",
    // "tagdesc": "标签描述3"
	private int id;
	/**
	 * The sample shows a relative path, so a base address must be joined before the image can be
	 * loaded.
	 */
	private String pic;
	private String tagname;
	private String taglogo;
	private String tagdesc;
	/**
	 * Starts false on every new instance and changes only through setImageLoadOkay.
	 */
	private boolean isImageLoadOkay=false;
	/**
	 * The setter drops the field's "is" prefix, following the boolean bean convention, so tools
	 * see a property called imageLoadOkay.
	 */
	public boolean isImageLoadOkay() {
		return isImageLoadOkay;
	}
	public void setImageLoadOkay(boolean isImageLoadOkay) {
		this.isImageLoadOkay = isImageLoadOkay;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public String getTaglogo() {
		return taglogo;
	}
	public void setTaglogo(String taglogo) {
		this.taglogo = taglogo;
	}
	public String getTagdesc() {
		return tagdesc;
	}
	public void setTagdesc(String tagdesc) {
		this.tagdesc = tagdesc;
	}
}
