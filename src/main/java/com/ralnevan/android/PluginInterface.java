package com.ralnevan.android;

import android.app.Activity;

/**
 * A plugin of the platform. Its lifecycle methods (onCreate, onResume...) are called by
 * reflection when it declares them.
 */
public interface PluginInterface {
    void initialize(Activity activity);
}
