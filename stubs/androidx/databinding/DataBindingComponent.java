// Stand-in for androidx.databinding:databinding-runtime (androidx.databinding.DataBindingComponent),
// which no registry serves here. Written from the app's callers.
package androidx.databinding;

/**
 * Passed through to the bindings. The app's layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
