/*
 * Fills SlumpGraphView's point list once the view exists. onCreateView inflates the layout, and
 * onActivityCreated reads the stored SlumpData and the current GraphPoint from two Serializable
 * extras on the activity's intent.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;

/**
 * スランプグラフの表示（フラグメント）。
 */
public class SlumpGraphFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Intent intent = this.getActivity().getIntent();
		SlumpData slumpData = (SlumpData)intent.getSerializableExtra("intent_val_name_slump_data");
		GraphPoint currentGraphInfo = (GraphPoint)intent.getSerializableExtra("intent_val_name_current_graph_info");

		SlumpGraphView graph = (SlumpGraphView)getView().findViewById(R.id.slumpGraphView);
		// The origin goes first and the current point last, so the line starts at (0, 0), runs
		// through the saved history in order and ends at the present state.
		graph.points.add(new GraphPoint(0, 0));
		graph.points.addAll(slumpData.mMyGraphInfoList);
		graph.points.add(currentGraphInfo);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.m777_data_graph, container, false);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
