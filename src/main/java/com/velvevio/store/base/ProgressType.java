/*
 * Two-value choice with no behaviour of its own; the code that switches on it decides how progress
 * is shown.
 */
package com.velvevio.store.base;

/**
 * 进度的样式: 对话框, 或者在内容区域内显示
 */
public enum ProgressType {
	TypeDialog, TypeInside
}
