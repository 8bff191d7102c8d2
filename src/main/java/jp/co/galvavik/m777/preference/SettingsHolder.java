/*
 * Holds the game options in public fields, filled from the default shared preferences under the
 * keys the option screen writes. Values are read through loadSettings. setAutoBuy and
 * resetBonusCut each write one value back with commit, which writes to disk synchronously before
 * returning.
 */
package jp.co.galvavik.m777.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import jp.co.galvavik.m777.state.OptionList;

public final class SettingsHolder {
    public final Context context;
    public boolean soundOn;
    public boolean autoBuy;
    public OptionList bonusState;
    public String bonusCut;
    public boolean reelWait;
    public int pushOrder;
    public final FlagHolder flagHolder;

    /**
     * Each new holder starts with auto_buy set to false both in memory and in the stored
     * preferences.
     */
    public SettingsHolder(Context context) {
        this.flagHolder = new FlagHolder();
        this.context = context;
        setAutoBuy(false);
    }

    public final void loadSettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.soundOn = pref.getBoolean("sound_setting", true);
        this.autoBuy = pref.getBoolean("auto_buy", false);

        // push_list is stored as a string, so a value that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        int order = Integer.parseInt(pref.getString("push_list", "0"));
        this.pushOrder = order;

        this.bonusCut = pref.getString("bonus_cut", "0");
        this.reelWait = pref.getBoolean("reel_wait", false);

        StringBuilder sb = new StringBuilder().append("SOUND:").append(soundOn).append(", AutoExchange:").append(autoBuy).append(", BonusCur:")
                .append(bonusCut).append(", ReelWait:").append(reelWait).append(", PushOrder:").append(pushOrder);
    }

    /**
     * Re-reads the values the option screen stores, so the holder matches them again.
     */
    public final void refreshSettingView() {
        loadSettings();
    }

    public final void setAutoBuy(boolean value) {
        this.autoBuy = value;
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("auto_buy", autoBuy);
        edit.commit();
    }

    /**
     * bonusState must be set before this call, because its defaultName becomes both the field
     * value and the stored bonus_cut value.
     */
    public final void resetBonusCut() {
        this.bonusCut = bonusState.defaultName;
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("bonus_cut", bonusCut);
        edit.commit();
    }

    /**
     * A mutable flag owned by each holder, starting as true.
     */
    public static final class FlagHolder {
        public boolean enabled = true;
    }
}
