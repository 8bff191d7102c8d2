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
        // Every parsed seat field is copied into GameParams before the sequence advances.
        RestDto info = SeatInfoParser.parseSeatInfo(source);
        GameParams.setMachineId(info.machineId);
        GameParams.setShopName(info.shopName);
        GameParams.setTableName("" + info.ballLimit);
        // Hall name is the hall number as text, e.g. 12 becomes "12".
        GameParams.setHallName("" + info.hallNumber);
        GameParams.setModelName(info.modelName);
        GameParams.setPlayerCount(info.playerCount);
        GameParams.setStockLimit(info.stockLimit);
        GameParams.setRankLimit(info.rankLimit);
        GameParams.setBallLimit(info.ballLimit);
        GameParams.setTimeRange(info.timeRange);
        GameParams.setResetTime(info.resetTime);
        GameParams.setStatusLabel(info.statusLabel);
        GameParams.setPurchasePrice(info.purchasePrice);
        GameParams.setBallRate(info.ballRate);
        GameParams.setLossRate(info.lossRate);
        fragment.runNextStep();
    }
}
