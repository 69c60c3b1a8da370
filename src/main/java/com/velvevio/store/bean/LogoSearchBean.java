/*
 * Holds a brand search result: one header tag and a list of brand tags, matching the JSON above
 * the class. Both use the CategorySearchTagBean type reused from category search.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

//{"tag":{"tagid":0,"tagname":"搜索结果"},"brandList":[{"tagid":238,"tagname":"KIxBOY"},{"tagid":1455,"tagname":"杭州大厦"}]}
public class LogoSearchBean implements Serializable {

    private CategorySearchTagBean tag;
    /**
     * Each entry reuses the tag type, so per the sample, only its tagid and tagname are expected
     * to be filled.
     */
    private List<CategorySearchTagBean> brandList;

    public CategorySearchTagBean getTag() {
        return tag;
    }

    public void setTag(CategorySearchTagBean tag) {
        this.tag = tag;
    }

    public List<CategorySearchTagBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<CategorySearchTagBean> brandList) {
        this.brandList = brandList;
    }
}
