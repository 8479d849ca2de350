// Stand-in for androidx.viewbinding.ViewBinding (the viewbinding artifact is not served). PermissionX
// 1.7.1's default-dialog binding classes implement it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
