/*
 * Holds the tags for a post, split into two lists of the same tag type, normal and paster, as in
 * the JSON sample above the class.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

//发圈对应的标签
//{"normal":[{"id":1,"tagname":"水果红茶"},{"id":2,"tagname":"奶油红茶"},{"id":2,"tagname":"奶油红茶"},
//{"id":2,"tagname":"奶油红茶"},{"id":2,"tagname":"奶油红茶"},{"id":2,"tagname":"奶油红茶"}]
//"paster":[{"id":1,"tagname":"水果红茶"},{"id":2,"tagname":"奶油红茶"}]}
public class TagsBean implements Serializable {

    private static final long serialVersionUID = -3404798326738394186L;
    /**
     * The sample repeats id 2 several times, so entries here are not guaranteed to be unique.
     */
    private List<SunShareImageTagBean> normal;
    /**
     * Same element type as normal; only the list an entry arrives in tells the two kinds apart.
     */
    private List<SunShareImageTagBean> paster;

    public List<SunShareImageTagBean> getNormal() {
        return normal;
    }

    public void setNormal(List<SunShareImageTagBean> normal) {
        this.normal = normal;
    }

    public List<SunShareImageTagBean> getPaster() {
        return paster;
    }

    public void setPaster(List<SunShareImageTagBean> paster) {
        this.paster = paster;
    }
}
