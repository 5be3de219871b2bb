/*
 * Stand-in for the hellocharts chart renderer: a data point that keeps its coordinates and label.
 */
package lecho.lib.hellocharts.model;

public class PointValue {
    public final float x;
    public final float y;
    public String label;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointValue a(String label) {
        this.label = label;
        return this;
    }
}
