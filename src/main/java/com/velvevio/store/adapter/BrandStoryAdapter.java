/*
 * Shows a list of image URLs through Picasso, each in a DynamicHeightImageView with a height ratio
 * of 1. Callers can replace the whole list from an array of URLs or read it back as an array.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.view.DynamicHeightImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BrandStoryAdapter extends BaseListAdapter<String> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is the image itself, so a non-null convertView is cast directly and no
        // holder is involved.
        DynamicHeightImageView image = (DynamicHeightImageView) convertView;
        if (image == null) {
            image = (DynamicHeightImageView) mInflater.inflate(R.layout.brand_story_image_item, null);
        }
        // The image is reset to the placeholder first, so a recycled image does not show the
        // previous URL's picture while the new one loads, or at all when the new URL is empty.
        image.setImageResource(R.drawable.default_loading_back);
        image.setHeightRatio(1);
        if (!TextUtils.isEmpty(getList().get(position))) {
            Picasso.with(ctx).load(getList().get(position)).placeholder(R.drawable.default_loading_back).error(R.drawable.default_loading_back)
                    .into(image);
        }
        return image;
    }

    private class ViewHolder {
        private DynamicHeightImageView image;

        public ViewHolder(View view) {
            image = (DynamicHeightImageView) view.findViewById(R.id.image);
            view.setTag(this);
        }
    }

    public BrandStoryAdapter(Context context) {
        super(context);
    }

    /**
     * Copies the current list, in order, into a new array of the same size.
     */
    public String[] getData() {
        String[] temp = new String[getCount()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = getList().get(i);
        }
        return temp;
    }

    /**
     * Replaces the list rather than appending to it: the array is copied into a new list that is
     * handed to setList.
     */
    public void addData(String[] pics) {
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < pics.length; i++) {
            temp.add(pics[i]);
        }
        setList(temp);
    }

}
