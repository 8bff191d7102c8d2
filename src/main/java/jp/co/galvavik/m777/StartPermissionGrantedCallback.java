package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

/**
 * Runs after the permission is granted and continues the fragment's setup through initRalnevan.
 */
final class StartPermissionGrantedCallback implements TaskCallback {
    final StartFragment owner;

    StartPermissionGrantedCallback(StartFragment f) {
        owner = f;
    }

    @Override
    public final void execute() {
        owner.initRalnevan();
    }
}
