/*
 * Operator with no behaviour, installed by the item view bases unless initOperator is overridden.
 */
package com.lanvalio.android.itemview;

public class DefaultOperator implements Operator {

}
