/*
 * Shared-preference listener whose callback does nothing; its single INSTANCE can be registered
 * wherever a listener is required but no reaction is wanted.
 */
package app.settings;

import android.content.SharedPreferences;

public final class NoOpPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final NoOpPreferenceListener INSTANCE = new NoOpPreferenceListener();

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
    }
}
