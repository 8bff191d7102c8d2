/*
 * Clears the fragment's finishing flag. It then runs the next step directly, or, on API 23 and
 * above without write storage permission, registers a callback on the start activity and requests
 * that permission.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.os.Build;

import jp.co.galvavik.m777.util.PermissionHelper;

// API Level 23 以上の場合、明示的なパーミッション確認
final class PermissionCheckExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    PermissionCheckExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mPermissionCheckExecutor");
        fragment.finishing = false;
        if (Build.VERSION.SDK_INT >= 23 &&
                !PermissionHelper.hasWriteStoragePermission((Context) fragment.getActivity())) {
            ((StartActivity) fragment.getActivity()).permissionCallback =
                    new PermissionGrantedCallback(this);
            PermissionHelper.requestWriteStoragePermission(fragment.getActivity());
        } else {
            fragment.runNextStep();
        }
    }
}
