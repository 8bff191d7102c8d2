package jp.co.galvavik.m777;

final class GetJsonMenuExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    GetJsonMenuExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetJsonMenuExecutor");
        // Delegates to the fragment's JSON menu fetch, passing its current data step.
        LoadingFragment.runGetJsonMenu(fragment, LoadingFragment.getDataStep(fragment));
    }
}
