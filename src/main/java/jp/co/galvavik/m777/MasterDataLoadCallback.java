/*
 * Parses the received lines into case info with defaults and publishes its case, hall, step, floor
 * and place values to ApiRequest's static settings. It keeps the DTO on the fragment for the later
 * main intent setup, moves the progress bar to 40 and runs the next step.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.api.dto.CaseInfoDto;
import jp.co.galvavik.m777.api.request.ApiRequest;

final class MasterDataLoadCallback implements StringListListener {
    final LoadingFragment fragment;

    MasterDataLoadCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        CaseInfoDto store = ParseUtils.parseEntryWithDefaults(source);
        ApiRequest.setCaseId(store.caseId);
        ApiRequest.setHallId(store.hallId);
        ApiRequest.setSortOrder(store.step);
        ApiRequest.setSlot(store.floor);
        ApiRequest.setSeatId(store.place);
        fragment.caseInfoDto = store;
        fragment.mainProgressBar.animateToProgress(40);
        fragment.runNextStep();
    }
}
