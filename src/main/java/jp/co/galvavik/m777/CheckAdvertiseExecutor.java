package jp.co.galvavik.m777;

final class CheckAdvertiseExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    CheckAdvertiseExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckAdvertiseExecutor");
        // Unlike the data steps, this advertise check brings its own error listener.
        LoadingFragment.requestResourceStart(fragment);
    }
}
