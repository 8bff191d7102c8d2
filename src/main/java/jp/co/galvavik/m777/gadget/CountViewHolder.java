/*
 * Finds the segment displays for two parallel sets of counters on the given Activity by resource
 * id: a plain set and a user-prefixed set. It also holds public last-shown values for each
 * counter, which other code reads and writes; this class never reads them itself. Because of the
 * lookups, the constructor needs the activity's content view to be set already, since findViewById
 * returns null otherwise. Static getters expose the activity, the two AT count views and three
 * static flags.
 */
package jp.co.galvavik.m777.gadget;

import android.app.Activity;
import android.widget.TextView;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;

import net.m777.town.SegView;

public final class CountViewHolder {

	private final Activity activity;
	
	public final SegView coinView;
	public final SegView mobaDollarView;
	public final SegView rollCountView;
	public final SegView totalRollCountView;
	public final SegView bbCountView;
	public final SegView rbCountView;
	public final SegView atCountView;
	
	public final SegView userCoinView;
	public final SegView userMobaDollarView;
	public final SegView userRollCountView;
	public final SegView userTotalRollCountView;
	public final SegView userBbCountView;
	public final SegView userRbCountView;
	public final SegView userAtCountView;
	
	/**
	 * Flag is an inner, non-static class, so an instance has to be created through a holder, as in
	 * holder.new Flag(); until then counterState stays null.
	 */
	public Flag counterState = null;
	/**
	 * Every last* field starts at -1 except lastUserRb, which starts at 0.
	 */
	public int lastCoin = -1;
	public long lastTime = -1;
	public long lastMobaDollar = -1;
	public int lastRollCount = -1;
	public int lastTotalRollCount = -1;
	public int lastBb = -1;
	public int lastRb = -1;
	public int lastAt = -1;
	public long lastUpdateTime = -1;

	public int lastUserCoin = -1;
	public long lastUserMobaDollar = -1;
	public int lastUserRollCount = -1;
	public int lastUserTotalRollCount = -1;
	public int lastUserBb = -1;
	public int lastUserRb = 0;
	public int lastUserAt = -1;
	/** Ticks left during which every counter is redrawn (set after a panel flip). */
	public int refreshCount = 0;

	/**
	 * flagE and flagF are package-private and flagG is public, and all three start true; the is*
	 * getters below only read them.
	 */
	static boolean flagE = true;
	static boolean flagF = true;
	public static boolean flagG = true;
	
	public CountViewHolder(Activity activity) {
		this.activity = activity;
		
		coinView = (SegView) activity.findViewById(R.id.currentCoin);
		mobaDollarView = (SegView) activity.findViewById(R.id.mobaDollar);
		rollCountView = (SegView) activity.findViewById(R.id.currentRollCount);
		totalRollCountView = (SegView) activity.findViewById(R.id.totalRollCount);
		bbCountView = (SegView) activity.findViewById(R.id.bbCount);
		rbCountView = (SegView) activity.findViewById(R.id.rbCount);
		atCountView = (SegView) activity.findViewById(R.id.atCount);
		
		userCoinView = (SegView) activity.findViewById(R.id.userCurrentCoin);
		userMobaDollarView = (SegView) activity.findViewById(R.id.userMobaDollar);
		userRollCountView = (SegView) activity.findViewById(R.id.userCurrentRollCount);
		userTotalRollCountView = (SegView) activity.findViewById(R.id.userTotalRollCount);
		userBbCountView = (SegView) activity.findViewById(R.id.userBbCount);
		userRbCountView = (SegView) activity.findViewById(R.id.userRbCount);
		userAtCountView = (SegView) activity.findViewById(R.id.userAtCount);
		
		// In pachinko display mode the bbLabel, rbLabel and ballLabel texts of both counter sets
		// are replaced with fixed strings; otherwise the layout's own texts stay.
		if (DisplayMode.isPachinko()) {
			((TextView) activity.findViewById(R.id.bbLabel)).setText("当");
			((TextView) activity.findViewById(R.id.rbLabel)).setText("確");
			((TextView) activity.findViewById(R.id.ballLabel)).setText("　玉数");
			
			((TextView) activity.findViewById(R.id.userBbLabel)).setText("当");
			((TextView) activity.findViewById(R.id.userRbLabel)).setText("確");
			((TextView) activity.findViewById(R.id.userBallLabel)).setText("　玉数");
		}
	}
	
	public static boolean isFlagE() {
		return flagE;
	}

	/**
	 * These getters take the holder as a parameter and return its field as it stands.
	 */
	public static SegView getAtCountView(CountViewHolder holder) {
		return holder.atCountView;
	}

	public static boolean isFlagF() {
		return flagF;
	}

	public static SegView getUserAtCountView(CountViewHolder holder) {
		return holder.userAtCountView;
	}

	public static boolean isFlagG() {
		return flagG;
	}

	public static Activity getActivity(CountViewHolder holder) {
		return holder.activity;
	}

	/**
	 * Holds a single mutable switch that starts false.
	 */
	public final class Flag {
		public boolean enabled = false;
	}
	
}
