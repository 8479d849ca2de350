// Stand-in for androidx.databinding:databinding-runtime (androidx.databinding.ViewDataBinding),
// which no registry serves here. Written from the app's callers: getRoot, setVariable and the
// constructor the generated bindings call.
package androidx.databinding;

import android.view.View;

/**
 * Base of every generated binding. It keeps the layout's root view and registers itself on that
 * root, so {@link DataBindingUtil#getBinding(View)} finds it again.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        mRoot = root;
        // The root's tag named the layout ("layout/<name>_0") only so the mapper could pick the
        // binding class; from now on it holds the binding itself.
        root.setTag(this);
    }

    /**
     * Sets a layout variable; returns false when the layout declares no variable with that id.
     */
    public abstract boolean setVariable(int variableId, Object value);

    public View getRoot() {
        return mRoot;
    }

    static ViewDataBinding getBinding(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }
}
