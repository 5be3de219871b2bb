package com.lanvalio.android.itemview.binding;

/**
 * Implementations report an int that distinguishes their kind of view.
 */
public interface ViewType {
    /**
     * get ViewType value
     */
    int getViewType();
}
