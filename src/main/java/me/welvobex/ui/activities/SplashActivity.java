/*
 * Sets no layout and posts a UiRunnable to the main looper, so the hand-off runs after onCreate
 * returns rather than inside it.
 */
package me.welvobex.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.UiRunnable;

/**
 * Launcher screen: hands over to MainActivity on the next main-loop turn.
 */
public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new UiRunnable(this));
    }
}
