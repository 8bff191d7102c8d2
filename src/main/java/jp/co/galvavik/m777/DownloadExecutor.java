package jp.co.galvavik.m777;

final class DownloadExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    DownloadExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mDownloadExecutor");
        // Starts the resource download; no data step is passed.
        LoadingFragment.runDownload(fragment);
    }
}
