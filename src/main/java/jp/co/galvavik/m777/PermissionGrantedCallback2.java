package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

/**
 * Runs after the permission is granted and continues the fragment's setup through initRalnevan.
 */
final class PermissionGrantedCallback2 implements TaskCallback {
    final LoadingFragment2 owner;

    PermissionGrantedCallback2(LoadingFragment2 f) {
        owner = f;
    }

    @Override
    public final void execute() {
        owner.initRalnevan();
    }
}
