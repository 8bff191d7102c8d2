/*
 * Parses the received lines into the fragment's item list, which the main intent setup later
 * copies, animates the progress bar to its maximum and runs the next step.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.ParseUtils;

final class ProgressCompleteCallback implements StringListListener {
    final LoadingFragment fragment;

    ProgressCompleteCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        fragment.items = ParseUtils.parseItems(source);
        fragment.mainProgressBar.animateToProgress(fragment.mainProgressBar.getMax());
        fragment.runNextStep();
    }
}
