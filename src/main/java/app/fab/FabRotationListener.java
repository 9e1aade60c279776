/*
 * Pre-draw hook that copies the rotation reported by the host's y field into its r field and calls
 * u() only when that value changed since the last frame. Returning true lets every frame draw.
 */
package app.fab;

import android.view.ViewTreeObserver;

public class FabRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final com.google.android.material.floatingactionbutton.d_2 host;

    public FabRotationListener(com.google.android.material.floatingactionbutton.d_2 floatingActionButton) {
        this.host = floatingActionButton;
    }

    @Override
    public boolean onPreDraw() {
        com.google.android.material.floatingactionbutton.d_2 floatingActionButton = this.host;
        float rotation = floatingActionButton.y.getRotation();
        if (floatingActionButton.r != rotation) {
            floatingActionButton.r = rotation;
            floatingActionButton.u();
        }
        return true;
    }
}
