package jp.co.galvavik.m777;

final class GetAppliDownloadResourceInfoExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    GetAppliDownloadResourceInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetAppliDownloadResourceInfoExecutor");
        // Delegates to the fragment's download info fetch, passing a new error handler.
        LoadingFragment.requestResourceCheck(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
