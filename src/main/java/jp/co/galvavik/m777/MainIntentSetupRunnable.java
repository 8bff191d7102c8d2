/*
 * Runs on the loading fragment's handler and reads the case info and app check DTOs that earlier
 * steps stored on the fragment. It decides whether local save data can be resumed and clears it
 * otherwise. It then copies the DTO values into extras on the activity's own intent, records the
 * server time, increments the stored counter and replaces the loading fragment with the main
 * fragment.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameParams;
import jp.co.galvavik.m777.util.SaveDataStore;
import jp.co.galvavik.m777.preference.CounterStore;

// メイン画面にわたすための intent のセットアップ。
final class MainIntentSetupRunnable implements Runnable {
    final DownloadCompletionRunnable completion;

    MainIntentSetupRunnable(final DownloadCompletionRunnable c) {
        this.completion = c;
    }

    @Override
    public void run() {
        StartActivity a = (StartActivity) completion.executor.fragment.getActivity();
        // Gives the manager a fresh queue array of seven empty entries before the main screen
        // takes over.
        a.getManager().queue = new NetworkThread.RequestEntry[7];
        LoadingFragment f = completion.executor.fragment;
        // The extras are placed on the activity's existing intent, so they stay readable through
        // that same activity's getIntent.
        Intent intent = f.getActivity().getIntent();
        // Stays true, which means the save data gets cleared, unless the check below finds saved
        // data it can resume.
        boolean show = true;
        FragmentActivity fa = f.getActivity();
        // Local save data is considered only when at least one of these seven counters is
        // non-zero; when all are zero the data is cleared below.
        if (f.caseInfoDto.myPurchasedBall != 0 ||
                f.caseInfoDto.myTotalCount != 0 ||
                f.caseInfoDto.myBigBonusCount != 0 ||
                f.caseInfoDto.myRegularBonusCount != 0 ||
                f.caseInfoDto.myAssistTimeCount != 0 ||
                f.caseInfoDto.myPachinkoBonus != 0 ||
                f.caseInfoDto.myKakuhenBonus != 0) {
            GameCount gc = SaveDataStore.loadGameCount(fa);
            SaveData uis = SaveDataStore.loadUserState(fa);
            String cis = SaveDataStore.loadCaseData(fa);
            // Resume is possible only when the game count and the user state both load and the
            // case data string is non-empty; e.g. a null game count forces a clear.
            boolean gameStartAble = (gc != null) && (uis != null) && !TextUtils.isEmpty(cis);
            if (gameStartAble) {
                show = false;
                intent.putExtra("intent_val_name_flag_local_data", true);
            }
        }
        // Runs when every counter was zero or when any saved piece was missing or empty.
        if (show) {
            SaveDataStore.clearSaveData(fa);
        }
        intent.putExtra("m777_ralnevan_user_id", a.pendingNotice);
        intent.putExtra("intent_val_name_medal", f.caseInfoDto.ball);
        intent.putExtra("intent_val_name_moba_dollar", f.caseInfoDto.dollar);
        intent.putExtra("intent_val_name_user_case_medal", f.caseInfoDto.myPurchasedBall);
        intent.putExtra("intent_val_name_case_rotate", f.caseInfoDto.myTotalCount);
        intent.putExtra("intent_val_name_user_case_bonus", f.caseInfoDto.myBigBonusCount);
        intent.putExtra("intent_val_name_user_case_bonusc", f.caseInfoDto.myRegularBonusCount);
        intent.putExtra("intent_val_name_user_case_at", f.caseInfoDto.myAssistTimeCount);
        intent.putExtra("intent_val_name_case_chain", f.caseInfoDto.chainCount);
        intent.putExtra("intent_val_name_case_info", f.caseInfoDto.caseData);
        SlumpData slumpData = f.caseInfoDto.slumpData;
        // Flattens the graph points into roll,medal pairs, each followed by a comma; e.g. points
        // (10,5) and (20,8) give "10,5,20,8,", and no points give an empty string.
        StringBuilder data = new StringBuilder();
        for (SlumpData.GraphPoint point : slumpData.mMyGraphInfoList) {
            int rc = SlumpData.GraphPoint.getRollCount(point);
            int mc = SlumpData.GraphPoint.getMedalCount(point);
            data.append(rc + "," + mc + ",");
        }
        intent.putExtra("intent_val_name_slump_data", data.toString());
        intent.putExtra("intent_val_name_spec", f.caseInfoDto.spec);
        intent.putExtra("intent_val_name_user_pachinko_bonus", f.caseInfoDto.myPachinkoBonus);
        intent.putExtra("intent_val_name_user_kakuhen_bonus", f.caseInfoDto.myKakuhenBonus);
        intent.putExtra("intent_val_name_tutorial", f.appliCheckDto.isTutorial);
        intent.putExtra("intent_val_name_tutorial_chapter", f.appliCheckDto.chapter);
        intent.putExtra("intent_val_name_newbie", f.appliCheckDto.isBeginner);
        intent.putExtra("intent_val_name_soundpack", f.appliCheckDto.soundPack);
        intent.putExtra("intent_val_name_app", f.appliCheckDto.appSpec);
        intent.putExtra("intent_val_name_mobatoy_skill_item", f.appliCheckDto.isPending);
        // A new ArrayList copy of the items is passed, which selects putExtra's Serializable
        // overload.
        intent.putExtra(
                "intent_val_name_item_param_array",
                new ArrayList<>(f.items));
        intent.putExtra("intent_val_name_welcome_message", f.appliCheckDto.welcomeMessage);
        intent.putExtra("intent_val_name_welcome_dialog_title", f.appliCheckDto.dialogTitle);
        // The intent gets the server time as parsed by AppLauncher, while GameParams keeps the raw
        // value.
        intent.putExtra(
                "intent_val_name_server_time", AppLauncher.parseTime(f.appliCheckDto.serverTime));
        GameParams.setTimestamp(f.appliCheckDto.serverTime);

        StartActivity activity = (StartActivity) f.getActivity();
        CounterStore.increment(activity.getApplicationContext());
        FragmentManager manager = activity.getSupportFragmentManager();
        // The loading fragment is looked up by its tag, so replaceFragment receives the instance
        // the manager actually holds.
        Fragment loadingFragment =
                manager.findFragmentByTag(StartActivity.FragmentKey.LOADING_FRAGMENT.toString());
        activity.replaceFragment(
                loadingFragment, activity.createMainFragment(), StartActivity.FragmentKey.MAIN_FRAGMENT);
    }
}
