/*
 * Fills a detail grid with label/value rows built from a GameCount read from the hosting
 * activity's intent. onCreateView inflates the layout, and onActivityCreated then appends rows:
 * the total and current counts always, then slot rows or pachinko rows depending on DisplayMode.
 * In slot mode, each bonus, regular and assist group appears only when its CountViewHolder flag is
 * set. Every row carries a fixed string tag, and formatRatio turns rates into "1/n" or "---".
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.gadget.CountViewHolder;
import jp.co.galvavik.m777.state.GameCount;

public class DataDetailsFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GameCount count;
		LinearLayout row;
		ViewGroup grid = (ViewGroup)getView().findViewById(R.id.detailGrid);

		Intent intent = this.getActivity().getIntent();
		if(intent != null) {
			count = (GameCount)intent.getSerializableExtra("intent_val_name_game_count");

			row = this.createRow("総回転数", Integer.toString(count.getTotalCount()), "jp.co.galvavik.m777.history.TOTAL_COUNT");
			grid.addView(row);

			row = this.createRow("現在回転数", Integer.toString(count.getCurrentCount()), "jp.co.galvavik.m777.history.CURRENT_COUNT");
			grid.addView(row);

			// The slot and pachinko checks are separate ifs, so if both report true, both sets of
			// rows are added, slot rows first.
			if(DisplayMode.isSlot()) {
				int totalCount = count.getTotalCount();
				int bigBonusCount;
				String bigBonusRatio;
				int regularBonusCount;
				String regularBonusRatio;
				int assistTimeCount;
				String assistTimeRatio;

				if(CountViewHolder.isFlagE()) {
					bigBonusCount = count.getBigBonusCount();
					// Total games over bonus count: 1200 games with 4 bonuses gives "1/300", and
					// zero bonuses gives "---".
					bigBonusRatio = formatRatio(totalCount, bigBonusCount);

					row = this.createRow("BB回数", "" + bigBonusCount, "jp.co.galvavik.m777.history.BIG_BONUS_COUNT");
					grid.addView(row);
					row = this.createRow("BB確率", bigBonusRatio, "jp.co.galvavik.m777.history.BIG_BONUS_RATIO");
					grid.addView(row);
				}
				if(CountViewHolder.isFlagF()) {
					regularBonusCount = count.getRegularBonusCount();
					regularBonusRatio = formatRatio(totalCount, regularBonusCount);

					row = this.createRow("RB回数", "" + regularBonusCount, "jp.co.galvavik.m777.history.REGULAR_BONUS_COUNT");
					grid.addView(row);
					row = this.createRow("RB確率", regularBonusRatio, "jp.co.galvavik.m777.history.REGULAR_BONUS_RATIO");
					grid.addView(row);
				}
				if(CountViewHolder.isFlagG()) {
					assistTimeCount = count.getAssistTimeCount();
					assistTimeRatio = formatRatio(totalCount, assistTimeCount);

					row = this.createRow("AT回数", "" + assistTimeCount, "jp.co.galvavik.m777.history.ASSIST_TIME_COUNT");
					grid.addView(row);
					row = this.createRow("AT確率", assistTimeRatio, "jp.co.galvavik.m777.history.ASSIST_TIME_RATIO");
					grid.addView(row);
				}
			}

			if(DisplayMode.isPachinko()) {
				int pachinkoBonusCount = count.getPachinkoBonusCount();
				String pachinkoBonusCountText = "" + pachinkoBonusCount;
				row = this.createRow("大当たり回数", pachinkoBonusCountText,
						"jp.co.galvavik.m777.history.PACHINKO_BONUS_COUNT");
				grid.addView(row);
				int kakuhenBonusCount = count.getKakuhenBonusCount();
				String kakuhenBonusCountText = "" + kakuhenBonusCount;
				row = this.createRow("確変回数", kakuhenBonusCountText,
						"jp.co.galvavik.m777.history.KAKUHEN_BONUS_COUNT");
				grid.addView(row);
				// Share of pachinko bonuses that are kakuhen, truncated to a whole percent: 3 of 7
				// is 42.857 and shows 42. If both counts are zero, 0.0/0.0 is NaN, which casts to
				// 0.
				int kakuhenBonusRatioText = (int)((double)kakuhenBonusCount/(double)pachinkoBonusCount*100);
				row = this.createRow("確変確率", kakuhenBonusRatioText + " ％",
						"jp.co.galvavik.m777.history.KAKUHEN_BONUS_RATIO");
				grid.addView(row);
				// Normal games over first hits: 900 normal games and 3 first hits give "1/300".
				String probBigHit = formatRatio(count.getNormalGameCount(), count.getFirstHitCount());
				row = this.createRow("初当たり確率", probBigHit,
						"jp.co.galvavik.m777.history.FIRST_HIT_RATIO");
				grid.addView(row);
			}
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		new StringBuilder().append(this.getClass().getSimpleName()).append("#onCreateView()");

		View view = inflater.inflate(R.layout.m777_data_details, container, false);

		return view;
	}

	/**
	 * Builds one DataDetailRow in the activity's context and attaches the tag with setTag so the
	 * row can be identified later.
	 */
	private LinearLayout createRow(String label, String value, String tag) {

		DataDetailRow row = new DataDetailRow(getActivity());
		row.setLabelText(label);
		row.setValueText(value);
		row.setTag(tag);

		return row;
	}

	/**
	 * 「1/xxx」という書式の確率テキストを作成して返す。<br />
	 * 分母にあたる値が 0 以下の場合は、"---" を返す。
	 * @param numerator 分子
	 * @param denominator 分母
	 * @return 確率テキスト
	 */
	private static String formatRatio(int numerator, int denominator) {
		String ratio;

		if(denominator > 0) {
			// Integer division truncates, so 1000 over 3 gives "1/333". A count of 0 or less goes
			// to the else branch instead of dividing.
			ratio = "1/" + (numerator / denominator);
		}
		else {
			ratio = "---";
		}
		return ratio;
	}


}
