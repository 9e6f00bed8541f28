// Stands in for Viewport of the HelloCharts library (lecho.lib.hellocharts), which no registry
// serves: a rectangle in chart values (top above bottom).
package lecho.lib.hellocharts.model;

public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport(Viewport v) {
        if (v != null) {
            left = v.left;
            top = v.top;
            right = v.right;
            bottom = v.bottom;
        }
    }
}
