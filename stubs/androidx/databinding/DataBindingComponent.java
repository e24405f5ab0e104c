// Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime, which is not served on Maven here.
package androidx.databinding;

/**
 * Marker handed to binding classes; the app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
