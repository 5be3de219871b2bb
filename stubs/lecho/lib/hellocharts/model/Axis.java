/*
 * hellocharts 图表渲染库的替身：坐标轴，保存刻度值、标签、颜色和各标志。
 */
package lecho.lib.hellocharts.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Axis {
    public final Map<Float, String> values;
    public int color;
    public boolean hasLines;
    public boolean hasSeparationLine = true;

    public Axis(Map<Float, String> values) {
        this.values = values;
    }

    /** 刻度值与标签一一对应 */
    public static Map<Float, String> a(List<Float> values, List<String> labels) {
        Map<Float, String> axisValues = new LinkedHashMap<Float, String>();
        for (int i = 0; i < values.size(); i++) {
            axisValues.put(values.get(i), labels.get(i));
        }
        return axisValues;
    }

    public Axis a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis a(int color) {
        this.color = color;
        return this;
    }

    public Axis b(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }
}
