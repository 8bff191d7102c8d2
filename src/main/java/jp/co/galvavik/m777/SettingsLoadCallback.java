/*
 * Parses the received lines into the app check DTO, which the main intent setup later reads for
 * tutorial and welcome extras, moves the progress bar to 20 and runs the next step.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.StateParser;

final class SettingsLoadCallback implements StringListListener {
    final LoadingFragment fragment;

    SettingsLoadCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        fragment.appliCheckDto = StateParser.parseState(source);
        fragment.mainProgressBar.animateToProgress(20);
        fragment.runNextStep();
    }
}
