package jp.co.galvavik.m777;

final class CheckSeatInfoExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    CheckSeatInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckSeatInfoExecutor");
        // Delegates to the fragment's seat info check, passing its current data step.
        LoadingFragment.runCheckSeatInfo(fragment, LoadingFragment.getDataStep(fragment));
    }
}
