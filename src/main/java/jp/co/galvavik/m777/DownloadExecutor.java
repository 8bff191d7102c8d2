package jp.co.galvavik.m777;

final class DownloadExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    DownloadExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mDownloadExecutor");
        // Starts the resource download; no error handler is passed.
        LoadingFragment.verifyResources(fragment);
    }
}
