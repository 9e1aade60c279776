/*
 * Wraps a view already known to be a Toolbar. The private constructor forces use of bind, whose
 * cast throws ClassCastException for any other view.
 */
package includes;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/** Binding for a Toolbar view. */
public final class ToolbarBinding {
    public final Toolbar root;

    private ToolbarBinding(Toolbar root) {
        this.root = root;
    }

    public static ToolbarBinding bind(View view) {
        return new ToolbarBinding((Toolbar) view);
    }
}
