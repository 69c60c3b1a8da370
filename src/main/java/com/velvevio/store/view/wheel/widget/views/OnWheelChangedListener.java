package com.velvevio.store.view.wheel.widget.views;

/**
 * Receives the old and new values of the wheel that changed.
 */
public interface OnWheelChangedListener {
    /**
     * 回调的轮变化事件
     *
     * @param wheel 已经改变的轮子
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
