package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.databinding:viewbinding (not on Maven Central): the bindings' common type. */
public interface ViewBinding {
    View getRoot();
}
