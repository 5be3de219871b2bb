/*
 * hellocharts 图表渲染库的替身：视口，左 a、上 b、右 c、下 d。
 */
package lecho.lib.hellocharts.model;

public class Viewport {
    public float a;
    public float b;
    public float c;
    public float d;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        a = v.a;
        b = v.b;
        c = v.c;
        d = v.d;
    }
}
