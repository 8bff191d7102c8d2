package jp.co.galvavik.m777;

final class GetAppliDownloadResourceInfoExecutor implements LoadingFragment.PendingStep {
    final LoadingFragment fragment;

    GetAppliDownloadResourceInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetAppliDownloadResourceInfoExecutor");
        // Delegates to the fragment's download info fetch, passing its current data step.
        LoadingFragment.runGetAppliDownloadInfo(fragment, LoadingFragment.getDataStep(fragment));
    }
}
