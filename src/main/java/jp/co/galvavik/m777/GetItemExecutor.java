package jp.co.galvavik.m777;

final class GetItemExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    GetItemExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetItemExecutor");
        // Delegates to the fragment's item fetch, passing its current data step.
        LoadingFragment.runGetItem(fragment, LoadingFragment.getDataStep(fragment));
    }
}
