package jp.co.galvavik.m777;

final class ShowAdvertiseExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    ShowAdvertiseExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mShowAdvertiseExecutor");
        // Delegates to the fragment's advertise display; no data step is passed.
        LoadingFragment.runShowAdvertise(fragment);
    }
}
