// Stands in for Line of the HelloCharts library (lecho.lib.hellocharts), which no registry serves:
// one series of points with its look, under the one-letter names the chart screens call.
package lecho.lib.hellocharts.model;

import java.util.List;

public class Line {
    public final List<PointValue> values;
    public int color = 0xFF33B5E5;
    public ValueShape shape = ValueShape.CIRCLE;
    public boolean cubic;
    public boolean filled;
    public boolean hasLabels;
    public boolean hasLines = true;
    public boolean hasPoints = true;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    /** Line colour. */
    public Line a(int color) {
        this.color = color;
        return this;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    /** Smooth (cubic) line. */
    public Line d(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    /** Area below the line filled. */
    public Line f(boolean filled) {
        this.filled = filled;
        return this;
    }

    /** Value labels at the points. */
    public Line c(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** Segments drawn between points. */
    public Line b(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Points drawn. */
    public Line a(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }
}
