package jp.co.galvavik.m777;

final class CheckVersionExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    CheckVersionExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckVersionExecutor");
        // Delegates to the fragment's version check, passing its current data step.
        LoadingFragment.runCheckVersion(fragment, LoadingFragment.getDataStep(fragment));
    }
}
