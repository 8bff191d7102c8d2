/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common), whose served release
 * does not resolve here. Only the members the SDK calls: it keeps the named apps of this process.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> apps = new LinkedHashMap<String, FirebaseApp>();

    private final String name;
    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options, String name) {
        this.applicationContext = context.getApplicationContext();
        this.options = options;
        this.name = name;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<FirebaseApp>(apps.values());
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options,
            String name) {
        // Unlike Firebase, which trims the name before this check and before storing it, the name
        // is used as given, so names that differ only by surrounding spaces make separate apps
        // here.
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(context, options, name);
        apps.put(name, app);
        return app;
    }

    public String getName() {
        return name;
    }
}
