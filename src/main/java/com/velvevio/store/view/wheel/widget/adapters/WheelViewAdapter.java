package com.velvevio.store.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views for wheel items. cachedView may be null, in which case a new view must be
 * created. getEmptyItem supplies the view for positions that have no item.
 */
public interface WheelViewAdapter {
    /**
     *获取项目的个数
     * @return 项目的个数
     */
    public int getItemsCount();

    /**
     *根据下标返回项目
     * @param index 项目索引
     * @param cachedView 被重用的前视图，如果为空，你需要创建一个新视图
     * @return 项目视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取空项目的视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册一个观察者监听Wheel
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     *注销观察员
     * @param observer 要被注销的观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
