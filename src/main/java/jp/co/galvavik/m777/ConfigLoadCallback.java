/*
 * Parses the received seat info lines into a DTO and copies its fields into the static GameParams
 * settings, then advances the loading sequence by one step.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.SeatInfoParser;
import jp.co.galvavik.m777.api.dto.RestDto;
import jp.co.galvavik.m777.util.GameParams;

final class ConfigLoadCallback implements StringListListener {
    final LoadingFragment fragment;

    ConfigLoadCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        RestDto info = SeatInfoParser.parseSeatInfo(source);
        GameParams.setMachineId(info.areaName);
        GameParams.setShopName(info.hallName);
        // The numeric floor and case id are stored as text here, and the floor value is used again
        // below as the ball limit.
        GameParams.setTableName("" + info.floor);
        GameParams.setHallName("" + info.caseId);
        GameParams.setModelName(info.appName);
        GameParams.setPlayerCount(info.areaId);
        GameParams.setStockLimit(info.hallId);
        GameParams.setRankLimit(info.step);
        GameParams.setBallLimit(info.floor);
        GameParams.setTimeRange(info.mediaUrl);
        GameParams.setResetTime(info.cacheKey);
        GameParams.setStatusLabel(info.token);
        GameParams.setPurchasePrice(info.status);
        GameParams.setBallRate(info.bonusRate);
        GameParams.setLossRate(info.pachinkoRate);
        // This runs only after every parameter above is set, so the next step starts with all of
        // GameParams filled in.
        fragment.runNextStep();
    }
}
