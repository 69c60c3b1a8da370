package com.velvevio.store.view.wheel.widget.views;

/**
 * itemIndex is the index of the clicked item on the wheel.
 */
public interface OnWheelClickedListener {
    /**
     * 回调的车轮点击事件
     * @param wheel 被点击的轮子
     * @param itemIndex 有项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
