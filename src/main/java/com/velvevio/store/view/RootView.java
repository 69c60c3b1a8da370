/*
 * Provides a frame holding a header bar above a content container, both taken from the rootview
 * layout inflated at construction; callers get the header from getActionSupportBar and add page
 * content with setContentView.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvevio.store.R;

/**
 * 全局的根结点,包含actionbar和主体内容
 * */
public class RootView extends FrameLayout {
	private LayoutInflater mInflater;
	private HeadView TopBar;
	private FrameLayout container;

	public RootView(Context context) {
		super(context);
		Init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public RootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void Init(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		mInflater.inflate(R.layout.rootview, this, true);
		TopBar = (HeadView) findViewById(R.id.headView);
		container = (FrameLayout) findViewById(R.id.rootContainer);

	}

	public HeadView getActionSupportBar() {
		return TopBar;
	}

	/**
	 * Overrides the framework method to return the content container rather than the top of the
	 * view hierarchy.
	 */
	@Override
	public FrameLayout getRootView() {
		return container;
	}

	public View setContentView(int resoucreId) {
		View child = null;
		if (resoucreId != 0) {// 为0时不填充
			// With no parent, layout attributes on the inflated root are ignored. Each call stacks
			// another child over earlier ones.
			child = mInflater.inflate(resoucreId, null);
			container.addView(child);
		}

		return child;
	}

}
