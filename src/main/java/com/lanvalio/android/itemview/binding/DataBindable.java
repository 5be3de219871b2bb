package com.lanvalio.android.itemview.binding;

/**
 * DataBinding
 */
public interface DataBindable<T> {
    /**
     * update a data and notify itemview to render.
     * @param t the data to render
     */
    void setData(T t);
}
