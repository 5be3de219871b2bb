/*
 * hellocharts 图表渲染库（lecho.lib.hellocharts）的替身，任何仓库都不提供它。
 * 与 stubs/lecho 的其他文件一样，只保存传给它的值，不做绘制。
 */
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE, SQUARE, DIAMOND
}
