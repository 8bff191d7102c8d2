package jp.co.galvavik.m777;

final class CheckCaseInfoExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    CheckCaseInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckCaseInfoExecutor");
        // Delegates to the fragment's case info check, passing a new error handler.
        LoadingFragment.requestMoveResume(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
