/*
 * Runs the next step directly unless four things hold: an outer root exists, don't-show-again is
 * off, the status is 2 or 3, and there is enough space. When all four hold it shows the move offer
 * dialog instead, and that dialog's buttons decide how loading continues.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.StorageUtil;

// NanaStorageの切り替え
final class NanaStorageSwitchExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    NanaStorageSwitchExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mNanaStorageSwitchExecutor");
        if (StorageUtil.getFirstOuterRoot() == null) {
            fragment.runNextStep();
        } else {
            int status = StorageUtil.getStatusCode();
            if (StorageUtil.isDontShowAgain() || (status != 2 && status != 3)) {
                fragment.runNextStep();
            } else {
                // Status 2 maps to sdcard true and status 3 to false.
                boolean sdcard = (status == 2);
                if (LoadingFragment.hasEnoughSpace(sdcard)) {
                    LoadingFragment.showMoveOfferDialog(fragment, sdcard);
                } else {
                    fragment.runNextStep();
                }
            }
        }
    }
}
