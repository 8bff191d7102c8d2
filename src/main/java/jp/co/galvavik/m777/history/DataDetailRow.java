/*
 * Wraps one inflated label-and-value row in a LinearLayout and looks up its two TextViews by id on
 * every get or set call. Both setters also make the text white.
 */
package jp.co.galvavik.m777.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.R;

public final class DataDetailRow extends LinearLayout {

	public DataDetailRow(Context context) {
		super(context, null);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the XML root's layout params are not applied. Full width
		// and wrap-content height are set here before the row is added.
		LinearLayout row = (LinearLayout)inflater.inflate(R.layout.m777_data_details_row, null);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		this.addView(row);
	}

	public final String getLabelText() {
		// ラベル
		return ((TextView)this.findViewById(R.id.dataDetailColumnLabel)).getText().toString();
	}

	public final String getValueText() {
		// 値
		return ((TextView)this.findViewById(R.id.dataDetailColumnValue)).getText().toString();
	}

	public final void setLabelText(String text) {
		// ラベル
		TextView label = (TextView)this.findViewById(R.id.dataDetailColumnLabel);
		label.setTextColor(Color.WHITE);
		label.setText(text);
	}

	public final void setValueText(String text) {
		// 値
		TextView value = (TextView)this.findViewById(R.id.dataDetailColumnValue);
		value.setTextColor(Color.WHITE);
		value.setText(text);
	}
}
