/*
 * Lets an implementer return a title or content view, selected by ReturnType.
 */
package com.velvevio.store.activity.home;

import android.view.View;

public interface QuickReturnInterface {
	public enum ReturnType{
		Type_title,
		Type_content
	}
	
	View getView(ReturnType type);
}
