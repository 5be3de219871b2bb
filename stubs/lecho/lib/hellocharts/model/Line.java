/*
 * hellocharts 图表渲染库的替身：折线，保存它的点和设给它的每个值。
 * 各标志沿用设置它们的混淆后的方法名（a(boolean) 设置 flagA，以此类推）。
 */
package lecho.lib.hellocharts.model;

import android.graphics.Bitmap;

import java.util.List;

public class Line {
    public final List<PointValue> values;
    public int color;
    public ValueShape shape;
    public int strokeWidth;
    public int pointRadius;
    public boolean flagA, flagB, flagC, flagD, flagE, flagG;
    public Bitmap highlight;
    public Bitmap labelBackground;
    public int[] labelPadding;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(ValueShape shape) {
        this.shape = shape;
    }

    public void b(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void c(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    public void a(boolean flag) {
        flagA = flag;
    }

    public void b(boolean flag) {
        flagB = flag;
    }

    public void c(boolean flag) {
        flagC = flag;
    }

    public void d(boolean flag) {
        flagD = flag;
    }

    public void e(boolean flag) {
        flagE = flag;
    }

    public void g(boolean flag) {
        flagG = flag;
    }

    public void a(Bitmap highlight) {
        this.highlight = highlight;
    }

    public void b(Bitmap labelBackground) {
        this.labelBackground = labelBackground;
    }

    public void a(int left, int top, int right, int bottom) {
        labelPadding = new int[]{left, top, right, bottom};
    }
}
