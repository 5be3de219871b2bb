/*
 * Stand-in for the hellocharts chart renderer: the chart data, its lines, axes and every value set on it.
 * The flags keep the obfuscated setter names they are set by (a(boolean) sets flagA, ...).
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
