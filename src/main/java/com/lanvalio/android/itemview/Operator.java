package com.lanvalio.android.itemview;

/**
 * Marker interface for the operator attached to an item view.
 */
public interface Operator {

}
