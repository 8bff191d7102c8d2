package jp.co.galvavik.m777;

final class CheckVersionExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    CheckVersionExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckVersionExecutor");
        // Delegates to the fragment's version check, passing a new error handler.
        LoadingFragment.sendVersionRequest(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
