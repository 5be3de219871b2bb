/*
 * hellocharts 图表渲染库的替身：数据点，保存坐标和标签。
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
