/*
 * Callback held by the start activity that resumes loading by running the fragment's next step
 * when executed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

final class PermissionGrantedCallback implements TaskCallback {
    final PermissionCheckExecutor executor;

    PermissionGrantedCallback(final PermissionCheckExecutor e) {
        this.executor = e;
    }

    @Override
    public void execute() {
        executor.fragment.runNextStep();
    }
}
