/*
 * Binds VelvevioInputView's six annotated fields to child views by resource id, pairing each
 * lookup with a cast to the field's declared type. inject must run after the layout is inflated
 * into source; findRequiredView fails for an id that is absent, and the field name string is only
 * used in that failure's message. reset undoes the binding.
 */
package com.velvevio.store.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.viewpagerindictor.CirclePageIndicator;

public class VelvevioInputView$$ViewInjector<T extends VelvevioInputView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the local view: look up the required view, then cast and assign; a view of
    // the wrong type makes the cast step fail.
    view = (View) finder.findRequiredView(source, R.id.face_keyword, "field 'mkeyboard'");
    target.mkeyboard = (ImageView) finder.castView(view, R.id.face_keyword, "field 'mkeyboard'");
    view = (View) finder.findRequiredView(source, R.id.editEmojicon, "field 'mInput'");
    target.mInput = (EmojiconEditText) finder.castView(view, R.id.editEmojicon, "field 'mInput'");
    view = (View) finder.findRequiredView(source, R.id.btn_code, "field 'mBtnSend'");
    target.mBtnSend = (Button) finder.castView(view, R.id.btn_code, "field 'mBtnSend'");
    view = (View) finder.findRequiredView(source, R.id.emojinConainer, "field 'mContainer'");
    target.mContainer = (LinearLayout) finder.castView(view, R.id.emojinConainer, "field 'mContainer'");
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'emojiconViewPager'");
    target.emojiconViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'emojiconViewPager'");
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  /**
   * Nulls every bound field. VelvevioInputView's methods dereference these fields without null
   * checks, so no method may be called after a reset.
   */
  @Override public void reset(T target) {
    target.mkeyboard = null;
    target.mInput = null;
    target.mBtnSend = null;
    target.mContainer = null;
    target.emojiconViewPager = null;
    target.mIndicator = null;
  }
}
