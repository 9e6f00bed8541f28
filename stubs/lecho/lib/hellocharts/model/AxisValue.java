// Stands in for AxisValue of the HelloCharts library (lecho.lib.hellocharts), which no registry
// serves: a labelled position on an axis.
package lecho.lib.hellocharts.model;

public class AxisValue {
    public final float value;
    public String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
