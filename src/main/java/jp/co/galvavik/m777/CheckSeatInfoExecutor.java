package jp.co.galvavik.m777;

final class CheckSeatInfoExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    CheckSeatInfoExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mCheckSeatInfoExecutor");
        // Delegates to the fragment's seat info check, passing a new error handler.
        LoadingFragment.requestStorageCheck(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
