package jp.co.galvavik.m777;

final class GetItemExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    GetItemExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetItemExecutor");
        // Delegates to the fragment's item fetch, passing a new error handler.
        LoadingFragment.requestMoveSetting(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
