/*
 * Combines a text field, a send button and a pager of seven emoji pages into one input bar whose
 * toggle icon swaps between the soft keyboard and the emoji panel. The icon's tag, Close or Open,
 * is the only record of which mode is active, and every toggle goes through ShowEmjion. Emoji taps
 * from the current page's fragment are written into the text field by EmojiconClicked, and the
 * send button passes the field's text to the registered onBtnClickListener. A pair of ids set by
 * callers rides along with the view for them to read back.
 */
package com.velvevio.store.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvevio.store.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.HaiooEmojiconFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;
import com.viewpagerindictor.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

public class VelvevioInputView extends LinearLayout {
    private Context ctx;
    /**
     * Filled by ButterKnife.inject in Init through the generated injector; null before that and
     * after its reset.
     */
    @InjectView(R.id.face_keyword)
    ImageView mkeyboard;
    @InjectView(R.id.editEmojicon)
    EmojiconEditText mInput;
    @InjectView(R.id.btn_code)
    Button mBtnSend;
    @InjectView(R.id.emojinConainer)
    LinearLayout mContainer;
    @InjectView(R.id.viewpager)
    ViewPager emojiconViewPager;
    @InjectView(R.id.indicator)
    CirclePageIndicator mIndicator;

    private final String Close = "Close";
    private final String Open = "Open";

    private EmojisPagerAdapter mEmojisAdapter;

    /**
     * Index of the emoji page last reported by the indicator's page listener; used to reach that
     * page's fragment when the panel opens.
     */
    private int currentPage = 0;

    private onBtnClickListener listener;

    /**
     * Index 0 holds the id and index 1 the parent id passed to setId; ClearInput zeroes only index
     * 1.
     */
    private int[] ids = new int[2];

    public interface onBtnClickListener {
        public void onBtnSend(String string);
    }


    public VelvevioInputView(Context context) {
        super(context);
        Init(context);
    }

    public VelvevioInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public VelvevioInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    private void Init(Context context) {
        this.ctx = context;
        // Inflation must precede ButterKnife.inject, since the injector looks the fields up among
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.velvevio_intput_view, this, true);

        ButterKnife.inject(this);

        // Starting with tag Close and the panel GONE means the first icon click opens the emoji
        // panel.
        mkeyboard.setTag(Close);
        mContainer.setVisibility(View.GONE);

        // The cast requires the context to be a FragmentActivity; any other Context throws
        // ClassCastException here. The seven fragments are created once and kept in the list, so
        // getItem always returns the same instances.
        mEmojisAdapter = new EmojisPagerAdapter(
                ((FragmentActivity) ctx).getSupportFragmentManager(),
                Arrays.asList(
                        HaiooEmojiconFragment.newInstance(People.DATA1, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA2, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA3, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA4, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA5, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA6, new EmojiconClicked()),
                        HaiooEmojiconFragment.newInstance(People.DATA7, new EmojiconClicked())
                ));

        emojiconViewPager.setAdapter(mEmojisAdapter);
        emojiconViewPager.setCurrentItem(0);
        // The indicator is attached after the adapter is set, so it sees all seven pages; page
        // changes are observed through the indicator's listener set in InitListener.
        mIndicator.setViewPager(emojiconViewPager);
        mIndicator.setCurrentItem(0);

        InitListener();


    }

    /**
     * true: tag Open, keyboard icon, soft keyboard hidden, panel shown, and the current page's
     * fragment given a fresh EmojiconClicked so taps reach mInput. false: tag Close, emoji icon,
     * soft keyboard raised, panel hidden and the pager scrolled back to page 0.
     */
    private void ShowEmjion(boolean flag) {
        if (flag) {
            mkeyboard.setTag(Open);
            mkeyboard.setImageResource(R.drawable.icon_keyboard);
            HideKeyBoard();
            mContainer.setVisibility(View.VISIBLE);
            HaiooEmojiconFragment temp = (HaiooEmojiconFragment) mEmojisAdapter.getItem(currentPage);
            temp.setListener(new EmojiconClicked());
        } else {
            mkeyboard.setTag(Close);
            mkeyboard.setImageResource(R.drawable.icon_emoji);
            ShowKeyBoard();
            mContainer.setVisibility(View.GONE);
            if (emojiconViewPager != null) {
                emojiconViewPager.setCurrentItem(0, true);
            }
        }
    }

    public boolean emojinIsVisable() {
        return mContainer.getVisibility() == View.VISIBLE;
    }

    private void InitListener() {

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tracks the selected page and re-attaches a listener to its fragment, so each
                // page's taps insert into mInput after swiping.
                currentPage = i;

                HaiooEmojiconFragment temp = (HaiooEmojiconFragment) mEmojisAdapter.getItem(currentPage);
                temp.setListener(new EmojiconClicked());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mkeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag Close means the panel is shut, so the click opens it; anything else closes
                // it.
                if (v.getTag().toString().equals(Close)) {
                    ShowEmjion(true);
                } else {
                    ShowEmjion(false);
                }
            }
        });

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Whitespace-only text counts as empty: "  " disables send, " a" enables it.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    mBtnSend.setEnabled(false);
                } else {
                    mBtnSend.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent untrimmed; with no listener set the click does nothing.
                if (listener != null) {
                    listener.onBtnSend(mInput.getText().toString());
                }
            }
        });
    }


    /**
     * Empties the field, closes the emoji panel if open, and forgets the parent id while keeping
     * ids[0]. Closing the panel raises the keyboard, so the HideKeyBoard call after it is what
     * leaves the keyboard down.
     */
    public void ClearInput() {
        mInput.setText("");
        if (mkeyboard.getTag().toString().equals(Open)) {
            ShowEmjion(false);
        }
        HideKeyBoard();
        ids[1] = 0;
    }

    private void HideKeyBoard() {
        // Failures such as no focused view in the activity, or a context that is not an Activity,
        // are caught and printed, so hiding is best effort.
        try {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowKeyBoard() {
        mInput.setFocusable(true);
        mInput.setFocusableInTouchMode(true);
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled only when the input method manager treats mInput as its active
        // view.
        if (imm.isActive(mInput)) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Clears the text and moves focus to the field with the keyboard up, leaving the emoji panel
     * state untouched.
     */
    public void ShowForceView() {
        mInput.setText("");
        ShowKeyBoard();
    }

    private class EmojisPagerAdapter extends FragmentStatePagerAdapter {
        private List<HaiooEmojiconFragment> fragments;

        public EmojisPagerAdapter(FragmentManager fm, List<HaiooEmojiconFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class EmojiconClicked implements HaiooEmojiconFragment.OnEmojiconClickedListener {

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            HaiooEmojiconFragment.input(mInput, emojicon);
        }

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            HaiooEmojiconFragment.backspace(mInput);
        }
    }

    public void sethint(String hint) {
        // Prefixes "@": sethint("reply") shows "@reply".
        mInput.setHint("@" + hint);
    }


    /**
     * This two-argument overload only stores into ids and does not change the View's own id.
     */
    public void setId(int id, int parentId) {
        ids[0] = id;
        ids[1] = parentId;
    }

    public boolean isContainerVisable() {

        return mContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true when the field is empty, false once it holds any text.
     */
    public boolean isHaveInputContent() {

        return TextUtils.isEmpty(mInput.getText().toString());
    }

    /**
     * Returns the internal array itself, so writes by callers change the values setId and
     * ClearInput manage.
     */
    public int[] getids() {
        return ids;
    }

    public void setOnCliksListener(onBtnClickListener listener) {
        this.listener = listener;
    }

}
