// Stands in for ZoomType of the HelloCharts library (lecho.lib.hellocharts), which no registry
// serves: the zoom directions the chart screens choose.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL, HORIZONTAL_AND_VERTICAL
}
