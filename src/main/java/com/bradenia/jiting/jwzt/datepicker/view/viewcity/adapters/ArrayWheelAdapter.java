/*
 * Adapts a plain array to the wheel's text-adapter interface, looking items up by index.
 */
package com.bradenia.jiting.jwzt.datepicker.view.viewcity.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] items;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    public ArrayWheelAdapter(Context context, int itemResource, int itemTextResource, T[] items) {
        super(context, itemResource, itemTextResource);

        this.items = items;
    }

    /**
     * Returns null for an index outside 0..length-1 instead of throwing; for a three-element
     * array, index 3 or -1 gives null. An element that is already a CharSequence is returned as
     * is, and any other element goes through toString.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
