// Stands in for Axis of the HelloCharts library (lecho.lib.hellocharts), which no registry serves:
// the settings of one chart axis, under the one-letter names the chart screens call.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {
    public List<AxisValue> values = new ArrayList<>();
    public String name;
    public boolean hasLines;
    public boolean tiltedLabels;
    public int textColor = 0xFF888888;
    public int textSize = 12;
    public int maxLabelChars = 3;

    public void setValues(List<AxisValue> values) {
        this.values = values;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Tilted labels. */
    public Axis b(boolean tilted) {
        tiltedLabels = tilted;
        return this;
    }

    /** Grid lines across the chart at each value. */
    public Axis a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Text colour. */
    public Axis a(int color) {
        textColor = color;
        return this;
    }

    /** Text size in sp. */
    public Axis b(int sp) {
        textSize = sp;
        return this;
    }

    /** Widest label, in characters. */
    public Axis c(int chars) {
        maxLabelChars = chars;
        return this;
    }
}
