/*
 * Adapts a list of items into an AutoWrapListView by inflating every item at once and adding each
 * as a child view. notifyCustomListView must run first with the target list, because it stores the
 * list that notifyDataSetChanged and both listener setters work on. Each rebuild removes all
 * children, adds a fresh view per position, then re-attaches the stored click and long-click
 * listeners to the new children.
 */
package com.velvevio.store.view.autowrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvevio.store.base.BaseListAdapter;

public class AutoWrapAdapter<T> extends BaseListAdapter<T>
{
	private AdapterView.OnItemClickListener singlelistener;
	private AdapterView.OnItemLongClickListener longListener;
	private AutoWrapListView myCustomListView;
	private View myView;
	private ViewGroup myViewGroup;
	private static final String TAG = AutoWrapAdapter.class.getSimpleName();

	public AutoWrapAdapter(Context ctx)
	{
		super(ctx);
	}

	/**
	 * 将列表项全部放入CustomListView。
	 * 
	 */
	private final void getAllViewAdd()
	{
		// All children are cleared, so positions match indexes again after a rebuild.
		myCustomListView.removeAllViews();
		for (int i = 0; i < this.getCount(); i++)
		{
			// myView is passed as the convertView for every position.
			View viewItem = getView(i, myView, myViewGroup);
			myCustomListView.addView(viewItem, i);
		}

	}

	@Override
	public void notifyDataSetChanged()
	{
		// The flag is set on AutoWrapListView statically before rebuilding, not on this instance.
		AutoWrapListView.setAddChildType(true);
		notifyCustomListView(this.myCustomListView);
	}


	public void notifyCustomListView(AutoWrapListView formateList)
	{
		this.myCustomListView = formateList;
		this.myCustomListView.removeAllViews();
		getAllViewAdd();
		// These calls re-attach the stored listeners, since the freshly added children have none.
		setOnItemClickListener(singlelistener);
		setOnItemLongClickListener(longListener);
	}


	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.singlelistener = listener;
		if (singlelistener != null)
		{
			// Only the current children get the handler, so this must run after the list has been
			// filled.
			for (int i = 0; i < myCustomListView.getChildCount(); i++)
			{
				final int parame = i;
				final View view = myCustomListView.getChildAt(i);
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (singlelistener != null)
						{
							// The parent is null, the position is the child index, and the id slot
							// carries the total item count.
							singlelistener.onItemClick(null, v, parame, getCount());
						}

					}
				});
			}
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
	{
		this.longListener = listener;
		if (longListener != null)
		{
			for (int i = 0; i < myCustomListView.getChildCount(); i++)
			{
				final int parame = i;
				final View view = myCustomListView.getChildAt(i);
				view.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (longListener != null)
						{
							longListener.onItemLongClick(null, v, parame, getCount());
						}
						// Returning true consumes the long press, so a normal click does not
						// follow it.
						return true;
					}
				});
			}
		}
	}
}
