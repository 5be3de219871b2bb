/*
 * hellocharts 图表渲染库的替身：图表数据，保存折线、坐标轴和设给它的每个值。
 * 各标志沿用设置它们的混淆后的方法名（a(boolean) 设置 flagA，以此类推）。
 */
package lecho.lib.hellocharts.model;

import android.graphics.Typeface;

import java.util.List;

public class LineChartData {
    public final List<Line> lines;
    public float baseValue;
    public boolean flagA, flagB;
    public int colorA, colorC;
    public int textSize;
    public Typeface typeface;
    public Axis axisX;
    public Axis axisY;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public void b(float baseValue) {
        this.baseValue = baseValue;
    }

    public void a(boolean flag) {
        flagA = flag;
    }

    public void b(boolean flag) {
        flagB = flag;
    }

    public void a(int color) {
        colorA = color;
    }

    public void c(int color) {
        colorC = color;
    }

    public void b(int textSize) {
        this.textSize = textSize;
    }

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(Axis axisX) {
        this.axisX = axisX;
    }

    public void b(Axis axisY) {
        this.axisY = axisY;
    }
}
