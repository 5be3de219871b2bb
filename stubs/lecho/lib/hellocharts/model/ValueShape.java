/*
 * Stand-in for the hellocharts chart renderer (lecho.lib.hellocharts), which no registry serves.
 * Like the other files of stubs/lecho, it keeps the values it is given and draws nothing.
 */
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE, SQUARE, DIAMOND
}
