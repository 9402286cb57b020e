package com.dalsanex.arocklite.threelinkagecity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel picker by index, plus a filler view for empty slots; observers
 * are told when the data changes.
 */
public interface WheelViewAdapter {
	
	public int getItemsCount();

	/**
	 * Index runs from 0 to getItemsCount() - 1; convertView may be null or a view to reuse.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Returns empty item. 
	 * @param convertView this parameter can represent a previously returned view, 
	 * or null if a new view should be created by the Adapter.
	 * @param parent this parameter is a parent view that this view will eventually be attached to.
	 * @return a View corresponding to the data at the specified position.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer); 
	 
	public void unregisterDataSetObserver(DataSetObserver observer);
}
