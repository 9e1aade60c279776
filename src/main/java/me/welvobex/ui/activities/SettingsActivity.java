/*
 * Shows the settings screen. ThemedActivity's onCreate runs first, then the layout is set and the
 * up arrow enabled. The fragment is added to settings_container only on a fresh start.
 */
package me.welvobex.ui.activities;

import android.os.Bundle;

import app.settings.SettingsFragment;

import me.welvobex.R;

import ui.theme.ThemedActivity;

/**
 * Hosts SettingsFragment below the toolbar, with an up arrow back to the main screen.
 */
public final class SettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Adding again after recreation would stack a second fragment over the restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
