/*
 * Carries a category search result, matching the JSON sample in the class's comment block. The tag
 * object describes the category itself, and the list holds its property groups.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class CategorySearchBean implements Serializable{
	// {"tag":{"brandid":1478,"branddesc":"品牌测试关键字","cat_intro":"",
	// "cat_name":"约翰希斯","cat_pic":"jsfile/ueditor/php/upload/image/20160301/1456823438855374.jpg",
	// "cat_pid":86, "cat_level":2,"showorder":0,"cat_city":798},
	// "catList":[{"prop_id":5,"prop_name":"件数","prop_cat_id":38,"prop_isnull":0,"prop_istext":0,
	//"showorder":0,"prop_islike":0,"prop_control":{"btype":"选择按钮","width":"40","height":""},
	//"prop_value":["单件","二件","三件组","四件组","五件组","六件组","七件组","八件组","九件组"]}]}

    private CategorySearchTagBean tag;
    /**
     * Each element describes one property; in the sample, its option values arrive as a string
     * array under prop_value.
     */
    private List<CategorySearchCatListBean> catList;

    public CategorySearchTagBean getTag() {
        return tag;
    }

    public void setTag(CategorySearchTagBean tag) {
        this.tag = tag;
    }

    public List<CategorySearchCatListBean> getCatList() {
        return catList;
    }

    public void setCatList(List<CategorySearchCatListBean> catList) {
        this.catList = catList;
    }
}
