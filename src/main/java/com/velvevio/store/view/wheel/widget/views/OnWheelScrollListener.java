package com.velvevio.store.view.wheel.widget.views;

/**
 * Started and finished calls mark the two ends of one wheel scroll.
 */
public interface OnWheelScrollListener {
    /**
     * 回调当车轮开始滚动
     * @param wheel the wheel view*
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 回调当车轮滚动结束
     * @param wheel the wheel view*
     */
    void onScrollingFinished(WheelView wheel);
}
