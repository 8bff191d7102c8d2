/*
 * Sets the fragment's finishing flag and initializes storage state. For status 4 or 5 it shows one
 * of three dialogs instead of advancing, and any other status goes straight to the next step.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.StorageUtil;

// 状態が 4 か 5 の場合の NanaStorage 初期化
final class NanaStorageInitExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    NanaStorageInitExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mNanaStorageInitExecutor");
        fragment.finishing = true;
        StorageUtil.init(fragment.getActivity());
        int stage = StorageUtil.getStatusCode();
        if (stage == 4 || stage == 5) {
            // Status 4 selects the sdcard variant; e.g. status 5 with an outer root and enough
            // space shows the resume dialog with sdcard false.
            boolean sdcard = stage == 4;
            // A missing outer root is checked first, so it takes priority over the space check.
            if (StorageUtil.getFirstOuterRoot() == null) {
                LoadingFragment.showMoveAbortDialog(fragment);
            } else if (!LoadingFragment.hasEnoughSpace(sdcard)) {
                LoadingFragment.showInsufficientSpaceDialog(fragment, sdcard);
            } else {
                LoadingFragment.showResumeMoveDialog(fragment, sdcard);
            }
        } else {
            fragment.runNextStep();
        }
    }
}
