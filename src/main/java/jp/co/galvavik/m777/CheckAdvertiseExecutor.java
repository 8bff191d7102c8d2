package jp.co.galvavik.m777;

final class CheckAdvertiseExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    CheckAdvertiseExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckAdvertiseExecutor");
        // Unlike the data steps, this advertise check takes no data step argument.
        LoadingFragment.runCheckAdvertise(fragment);
    }
}
