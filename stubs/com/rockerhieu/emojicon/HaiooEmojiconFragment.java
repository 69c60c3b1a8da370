// Small replacement for the emojicon library (com.rockerhieu.emojicon) written for this app (not the real library).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * One page of the emoji panel: a 7-column grid of the given emoji followed by a backspace cell.
 * Clicks go to the OnEmojiconClickedListener; input() and backspace() edit an EditText.
 */
public class HaiooEmojiconFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onEmojiconBackspaceClicked(View v);
    }

    private static final String ARG_DATA = "emojicons";
    private static final String BACKSPACE = "\u232B";

    private Emojicon[] mData;
    private OnEmojiconClickedListener mListener;

    public static HaiooEmojiconFragment newInstance(Emojicon[] data, OnEmojiconClickedListener listener) {
        HaiooEmojiconFragment fragment = new HaiooEmojiconFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        fragment.setArguments(args);
        fragment.mData = data;
        fragment.mListener = listener;
        return fragment;
    }

    public void setListener(OnEmojiconClickedListener listener) {
        mListener = listener;
    }

    /** Puts the emoji at the cursor, replacing any selected text. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the selection, or the one character (code point) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mData == null && getArguments() != null) {
            mData = (Emojicon[]) getArguments().getSerializable(ARG_DATA);
        }
        if (mData == null) {
            mData = new Emojicon[0];
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new EmojiAdapter(inflater.getContext()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                if (position < mData.length) {
                    mListener.onEmojiconClicked(mData[position]);
                } else {
                    mListener.onEmojiconBackspaceClicked(view);
                }
            }
        });
        return grid;
    }

    private class EmojiAdapter extends BaseAdapter {
        private final Context mContext;
        private final int mCellHeight;

        EmojiAdapter(Context context) {
            mContext = context;
            mCellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return mData.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < mData.length ? mData[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mCellHeight));
            }
            cell.setText(position < mData.length ? mData[position].getEmoji() : BACKSPACE);
            return cell;
        }
    }
}
