package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;

/**
 * 顶部栏: 返回按钮, 标题, 右边的操作按钮
 */
public class HeadView extends RelativeLayout {
	private FrameLayout frem;
	private ImageView btnBack;
	private FrameLayout titleLayout;
	private TextView btnTitle;
	private FrameLayout btnActionLayout;
	private Button btnAction;

	public HeadView(Context context) {
		this(context, null);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.head_view, this, true);
		frem = (FrameLayout) findViewById(R.id.frem);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		titleLayout = (FrameLayout) findViewById(R.id.titleLayout);
		btnTitle = (TextView) findViewById(R.id.btnTitle);
		btnActionLayout = (FrameLayout) findViewById(R.id.btnActionLayout);
		btnAction = (Button) findViewById(R.id.btnAction);
	}

	public void setTitle(String title) {
		btnTitle.setText(title);
	}

	public void setTitle(int resId) {
		btnTitle.setText(resId);
	}

	/** 用自定义的View代替标题 */
	public void setTitleLayout(View view) {
		titleLayout.removeAllViews();
		titleLayout.addView(view);
	}

	/** 设置标题和操作按钮的文字 */
	public void setViewContent(String title, String action) {
		setTitle(title);
		btnAction.setText(action);
		btnAction.setVisibility(VISIBLE);
	}

	public void HideBtnBack() {
		frem.setVisibility(GONE);
	}

	public void setOnBackBtnListener(final OnBackBtnListener listener) {
		frem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public void setOnActionBtnListener(final OnActionBtnListener listener) {
		btnAction.setVisibility(VISIBLE);
		btnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public FrameLayout getFrem() {
		return frem;
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getBtnTitle() {
		return btnTitle;
	}

	public Button getBtnAction() {
		return btnAction;
	}

	public FrameLayout getBtnActionLayout() {
		return btnActionLayout;
	}

	public interface OnBackBtnListener {
		void onClick();
	}

	public interface OnActionBtnListener {
		void onClick();
	}
}
