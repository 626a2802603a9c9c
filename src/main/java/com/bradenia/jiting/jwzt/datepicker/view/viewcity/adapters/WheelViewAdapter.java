package com.bradenia.jiting.jwzt.datepicker.view.viewcity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for a wheel adapter.
 */
public interface WheelViewAdapter {

    /**
     * Register an DataSetObserver to receive notifications of change in data set
     * 
     * @param observer
     *            the data observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an DataSetObserver
     * 
     * @param observer
     *            the data observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get view for item value
     * 
     * @param index
     *            the item index
     * @param convertView
     *            the prev cached item view
     * @param parent
     *            the item parent view
     * @return the view for given item
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get the legth of adapter data set
     * 
     * @return the count of elements in adapter
     */
    int getItemsCount();

    /**
     * Get the empty view
     * 
     * @param convertView
     *            the prev cached item view
     * @param parent
     *            the item parent view
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
