/*
 * Stand-in for the hellocharts chart renderer: a viewport, left a, top b, right c, bottom d.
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
