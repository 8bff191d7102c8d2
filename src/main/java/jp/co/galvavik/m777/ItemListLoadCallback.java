/*
 * Moves the progress bar to 60 and treats the received lines after the first as news items. With
 * no items it runs the next step directly; otherwise it sends a path request for the first item.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.api.dto.NewsListDto;

final class ItemListLoadCallback implements StringListListener {
    final LoadingFragment fragment;

    ItemListLoadCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        fragment.mainProgressBar.animateToProgress(60);
        NewsListDto info = new NewsListDto();
        // The first line is dropped; e.g. three lines give two items and a single line gives none,
        // while an empty source makes subList throw.
        info.news = source.subList(1, source.size());
        if (info.news.isEmpty()) {
            fragment.runNextStep();
            return;
        }
        String item = info.news.get(0);
        LoadingFragment.sendPathRequest(fragment, item);
    }
}
