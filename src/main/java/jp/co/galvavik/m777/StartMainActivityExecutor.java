/*
 * Starts a new background thread that runs the completion runnable, which waits for the progress
 * bar to fill before setting up the main screen.
 */
package jp.co.galvavik.m777;

final class StartMainActivityExecutor implements LoadingFragment.StepExecutor {
    final LoadingFragment fragment;

    StartMainActivityExecutor(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void execute() {
        new StringBuilder().append(getClass().getSimpleName()).append("#mStartMainActivityExecutor");
        new Thread(new DownloadCompletionRunnable(this)).start();
    }
}
