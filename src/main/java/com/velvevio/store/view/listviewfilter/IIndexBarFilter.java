package com.velvevio.store.view.listviewfilter;

/**
 * Callback for an index bar touch; key is one category letter.
 */
public interface IIndexBarFilter {

	/**
	 * 高度 百分比
	 *
	 * @param px
	 *            The height of touch y percent
	 * @param list
	 *            The list item position.
	 * @param key
	 *            The categories letter,The format: A,B,C,D,E,F,G,...,Z,#.
	 */
	public void filterList(float px,int list, String key);
}
