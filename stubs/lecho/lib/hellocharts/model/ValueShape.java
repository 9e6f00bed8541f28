// Stands in for ValueShape of the HelloCharts library (lecho.lib.hellocharts), which no registry
// serves.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE
}
