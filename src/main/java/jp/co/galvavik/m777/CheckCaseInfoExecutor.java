package jp.co.galvavik.m777;

final class CheckCaseInfoExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    CheckCaseInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckCaseInfoExecutor");
        // Delegates to the fragment's case info check, passing its current data step.
        LoadingFragment.runCheckCaseInfo(fragment, LoadingFragment.getDataStep(fragment));
    }
}
