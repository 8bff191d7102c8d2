/*
 * Fills a ten-row bonus history table from the GameCount carried in the hosting activity's intent,
 * with the list's last entry first. onActivityCreated reads the GameCount, copies and reverses its
 * bonus list, then inflates one numbered row per slot and hides the values in rows past the list's
 * end. Each type cell shows a bitmap from loadBonusBitmap if there is one, otherwise a drawable
 * named by mBonusImageName, otherwise that name as white text. Any exception stops the fill
 * silently and keeps the rows already added.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.state.GameCount;

import net.m777.town.SegView;

public class BonusHistoryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.m777_bonus_history_layout, container, false);    	
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// In pachinko mode the coin column header shows the ball-count string instead.
    	if (DisplayMode.isPachinko()) {
    		((TextView) getView().findViewById(R.id.coinCountTextView)).setText(R.string.data_table_ball_count);
    	}
    	
    	TableLayout historyTable = (TableLayout)getView().findViewById(R.id.bonusHistoryTable);
    	try {
            Intent intent = getActivity().getIntent();
            // A missing extra yields null, and the next line then throws NullPointerException; the
            // catch swallows it, so the table stays empty.
            GameCount gameCount = (GameCount) intent.getSerializableExtra("intent_val_name_game_count");
            // The list is copied before reversing, so the GameCount's own list keeps its order.
            List<BonusHistory> bonusHistories = new ArrayList<BonusHistory>(gameCount.getBonusHistories());
            Collections.reverse(bonusHistories);
            if (intent != null) {
            	// There are always ten rows; with three entries, rows 1 to 3 show them in reversed
            	// order, and rows 4 to 10 keep their numbers but hide both SegViews.
            	for (int i = 0; i < 10 ; i++) {
            		TableRow trow = (TableRow)LayoutInflater.from(getActivity()).inflate(R.layout.m777_bonus_history_row, null);
                 	TextView noTextView = (TextView)trow.findViewById(R.id.noTextView);
                 	noTextView.setText((i+1) + "");
                 	
                 	SegView rollSegView = (SegView)trow.findViewById(R.id.rollSegView);
                 	FrameLayout bonusTypeTextView = (FrameLayout)trow.findViewById(R.id.bonusTypeView);
                 	SegView medalSegView = (SegView)trow.findViewById(R.id.medalSegView);
                 	
                    // The row is added before it is filled, so if a later step throws, the row is
                    // still in the table with at least its number.
                    historyTable.addView(trow);

                 	if (bonusHistories.size() <= i) {
                 		rollSegView.setVisibility(View.INVISIBLE);
                 		medalSegView.setVisibility(View.INVISIBLE);
                 		continue;
                 	}
                 	
                 	//表示内容設定
                 	BonusHistory bonusHistory = bonusHistories.get(i);
                 	rollSegView.setValue(bonusHistory.mGameCount);
                 	
                 	// This class returns null here, so rows go to the drawable lookup unless a
                 	// subclass supplies bitmaps.
                 	Bitmap bonusBitmap = loadBonusBitmap(bonusHistory.mBonusImageName);
                    if (bonusBitmap != null) {
                     	// The row was inflated moments ago and has not been laid out yet, so these
                     	// sizes are 0 at this point.
                     	int width = bonusTypeTextView.getWidth();
                     	int height = bonusTypeTextView.getHeight();
	                 	ImageView imgView = new ImageView(getActivity());
	                 	imgView.setImageBitmap(bonusBitmap);
	                 	imgView.setMaxWidth(width);
	                 	imgView.setMaxHeight(height);

	                 	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	                 			ViewGroup.LayoutParams.MATCH_PARENT,
	                 			ViewGroup.LayoutParams.MATCH_PARENT); 
	                 	imgView.setLayoutParams(params);
	                 	bonusTypeTextView.addView(imgView);
                 	} else {
                    	// getIdentifier returns 0 when the app package has no drawable with that
                    	// name, which selects the text fallback.
                    	int imgId = getResources().getIdentifier(bonusHistory.mBonusImageName, "drawable", getActivity().getPackageName());
                     	if (imgId == 0) {
                     		TextView tv = new TextView(getActivity());
                     		tv.setText(bonusHistory.mBonusImageName);
                     		tv.setGravity(Gravity.CENTER);
                     		tv.setTextSize(20.0f);
                     		tv.setTextColor(Color.WHITE);
                     		bonusTypeTextView.addView(tv);
                     	} else {
                         	int width = bonusTypeTextView.getWidth();
                         	int height = bonusTypeTextView.getHeight();
	                 		ImageView imgView = new ImageView(getActivity());
		                 	imgView.setImageResource(imgId);
		                 	imgView.setMaxWidth(width);
		                 	imgView.setMaxHeight(height);
		                 	
		                 	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
		                 			ViewGroup.LayoutParams.MATCH_PARENT,
		                 			ViewGroup.LayoutParams.MATCH_PARENT); 
		                 	imgView.setLayoutParams(params);
		                 	bonusTypeTextView.addView(imgView);
                     	}
                 	}
                 	// The ball count is set last, so if the image setup throws, this row shows its
                 	// roll count but not its ball count.
                 	medalSegView.setValue(bonusHistory.mAcquiredBall);
            	}
            }
        } catch (Exception e) {
    	}
    }

	/**
	 * Hook for subclasses to supply a bonus image; returning null means the drawable or text
	 * fallback is used.
	 */
	public Bitmap loadBonusBitmap(String mBonusImageName) {
		return null;
	}

	@Override
	public void onDestroy() {
    	super.onDestroy();
    }
    
    
}
