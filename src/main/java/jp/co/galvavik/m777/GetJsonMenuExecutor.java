package jp.co.galvavik.m777;

final class GetJsonMenuExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    GetJsonMenuExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mGetJsonMenuExecutor");
        // Delegates to the fragment's JSON menu fetch, passing a new error handler.
        LoadingFragment.requestMoveOffer(fragment, LoadingFragment.createErrorHandler(fragment));
    }
}
