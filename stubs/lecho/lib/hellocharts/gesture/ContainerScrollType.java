// Stands in for ContainerScrollType of the HelloCharts library (lecho.lib.hellocharts), which no
// registry serves.
package lecho.lib.hellocharts.gesture;

public enum ContainerScrollType {
    HORIZONTAL
}
