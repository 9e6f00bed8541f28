/*
 * Stands in for the interface that data binding generates into an app (1.x) and that the 3.x runtime
 * expects: the served 1.3.1 runtime names it but does not ship it. The app's layouts use no
 * binding adapters that need an instance, so it declares no getters.
 */
package android.databinding;

public interface DataBindingComponent {
}
