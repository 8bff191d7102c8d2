package jp.co.galvavik.m777;

final class ShowAdvertiseExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    ShowAdvertiseExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mShowAdvertiseExecutor");
        // Delegates to the fragment's advertise display; no error handler is passed.
        LoadingFragment.startProgress(fragment);
    }
}
