// Stands in for LineChartData of the HelloCharts library (lecho.lib.hellocharts), which no
// registry serves: the lines and axes of one chart.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {
    public List<Line> lines = new ArrayList<>();
    public Axis axisX;
    public Axis axisYLeft;
    public Axis axisYRight;

    public LineChartData() {
    }

    public LineChartData(List<Line> lines) {
        setLines(lines);
    }

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines;
        return this;
    }

    /** X axis, below the chart. */
    public LineChartData a(Axis axis) {
        axisX = axis;
        return this;
    }

    /** Y axis, left of the chart. */
    public LineChartData b(Axis axis) {
        axisYLeft = axis;
        return this;
    }

    /** Y axis, right of the chart. */
    public LineChartData c(Axis axis) {
        axisYRight = axis;
        return this;
    }
}
