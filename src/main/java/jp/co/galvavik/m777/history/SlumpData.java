/*
 * Holds the slump-graph history as a list of GraphPoint pairs of game count and medal count.
 * Points come from loadGraphPoints, which parses a comma-separated string, or one at a time from
 * addGraphPoint, and both append to the same public list. Everything is Serializable so the
 * history can travel as an Intent extra.
 */
package jp.co.galvavik.m777.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * スランプグラフのデータ本体。
 */
public final class SlumpData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** データから復元したゲームデータ。 */
	public final List<GraphPoint> mMyGraphInfoList = new ArrayList<GraphPoint>();

	/**
	 * グラフ点列復元オペレーション。<br />
	 * @param slumpDatas グラフ点列を表す文字列
	 */
	public final void loadGraphPoints(String slumpDatas) {

		if("".equals(slumpDatas)) return;
		if(slumpDatas == null) return;

		// Values alternate game count and medal count: "10,200,20,-50" yields (10,200) and
		// (20,-50). An empty entry becomes 0, so "10,,20,5" yields (10,0) and (20,5). A
		// non-numeric entry makes parseInt throw NumberFormatException.
		String[] array = slumpDatas.split(",");
		int[] graphData = new int[array.length];
		for(int i=0; i< array.length; i++) {
			if("".equals(array[i]) || array[i] == null) {
				graphData[i] = 0;
			}
			else {
				graphData[i] = Integer.parseInt(array[i]);
			}
		}

		int i = 0;
		while(i < graphData.length) {
			this.mMyGraphInfoList.add(new GraphPoint(graphData[i], graphData[i + 1]));
			i += 2;
		}
	}

	/**
	 * グラフ点をデータに追加する。
	 * @param gamePoint グラフ点
	 */
	public final void addGraphPoint(GraphPoint gamePoint) {
		this.mMyGraphInfoList.add(gamePoint);
	}

	public static final class GraphPoint implements Serializable {

		private static final long serialVersionUID = 1L;

		public GraphPoint(int rollCount, int medalCount) {
			this.mRollCount = rollCount;
			this.mMedalCount = medalCount;
		}

		public static int getRollCount(GraphPoint pos) {
			return pos.mRollCount;
		}

		public static int getMedalCount(GraphPoint pos) {
			return pos.mMedalCount;
		}



		/** グラフ上の点に対応するゲーム数。 */
		final int mRollCount;

		/** グラフ上の点に対応する枚数。 */
		final int mMedalCount;



		@Override
		public final boolean equals(Object obj) {
			if(obj == null) return false;
			if(obj == this) return true;
			if(obj.getClass() != this.getClass()) return false;
			if(!(obj instanceof GraphPoint)) return false;

			final GraphPoint graphPoint = (GraphPoint)obj;
			return this.mRollCount == graphPoint.mRollCount && this.mMedalCount == graphPoint.mMedalCount;
		}

		@Override
		public final int hashCode() {
			final int prime = 31;
			int result = 1;
			// The boxed values are never null and Integer.hashCode is the value itself, so the
			// result is 31*(31+medal)+roll; roll 10 and medal 200 give 7171.
			result = prime * result + ((Integer)mMedalCount == null ? 0 : ((Integer)mMedalCount).hashCode());
			result = prime * result + ((Integer)mRollCount == null ? 0 : ((Integer)mRollCount).hashCode());
			return result;
		}

		@Override
		public final String toString() {
			// Writes "roll,medal", the same pair layout that loadGraphPoints reads.
			return "" + this.mRollCount + "," + this.mMedalCount;
		}
	}
}
