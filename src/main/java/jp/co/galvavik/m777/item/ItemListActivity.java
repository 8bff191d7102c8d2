/*
 * Shows the items passed in the intent under two tabs and returns the chosen item's id to the
 * caller. onCreate splits the list by mFuncId into usable and special items, hands each list to an
 * ItemListFragment through a Bundle, and wires both fragments to a ViewPager and TabLayout. An
 * ItemUseDialogFragment targets the list fragment, whose onActivityResult sets the activity result
 * and finishes. onStop marks the activity stopped and recycles every item bitmap.
 */
package jp.co.galvavik.m777.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.InternalErrorDialog;

public class ItemListActivity extends M777Activity {

	/**
	 * Static, so one flag is shared by all instances. It is reset in onCreate and cleared whenever
	 * a use or close dialog result arrives.
	 */
	static AtomicBoolean busy = new AtomicBoolean(false);


	protected List<ItemData2> items;

	private List<ItemData2> usableItems;
	private List<ItemData2> specialItems;

	boolean created = false;

	private boolean paused2 = false;

	/**
	 * Set in onStop; because it is atomic, the new value is visible to other threads.
	 */
	AtomicBoolean stopped = new AtomicBoolean(false);


	private final String[] tabTitles = { "", "" };

	final Fragment[] tabFragments = new Fragment[tabTitles.length];


	/**
	 * Opens an HTTPS connection with input enabled, caching on, and 10-second connect and read
	 * timeouts. A URL that is not https fails the cast with ClassCastException.
	 */
	static HttpsURLConnection openConnection(URL url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
		HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
		// API 14〜18 では接続を使い回さない
		if(Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
			connection.setRequestProperty("Connection", "close");
		}
		connection.setDoInput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(true);
		return connection;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.created = false;

		busy.set(false);

		// The theme and keep-screen-on flag are set before super.onCreate and setContentView so
		// they apply to the views created afterwards.
		this.setTheme(R.style.Moba7Theme);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);


		this.setContentView(R.layout.m7_item_list_top);

		TabLayout tabLayout = (TabLayout) this.findViewById(R.id.item_tabs);
        ViewPager viewPager = (ViewPager) this.findViewById(R.id.item_pager);

		// 入っているアイテムのデータを取得
		this.items = (ArrayList<ItemData2>)this.getIntent().getSerializableExtra("items");

		this.usableItems = new ArrayList<ItemData2>();
		this.specialItems = new ArrayList<ItemData2>();

		// Special items have mFuncId 200–399, exactly 3000, or 4000–4003, and all others are
		// usable. So 250 and 4002 go to the special tab, while 2002 and 4004 go to the usable tab.
		for(ItemData2 item : this.items) {
			boolean special =
					  item.mFuncId >= 200 && item.mFuncId < 300
				   || item.mFuncId >= 300 && item.mFuncId < 400
				   || item.mFuncId == 3000
				   || item.mFuncId >= 4000 && item.mFuncId <= 4003;
			(special ? this.specialItems : this.usableItems).add(item);
		}


		Bundle args0;
		Bundle args1;

		args0 = new Bundle();
		// The cast to ArrayList makes the list Serializable; both lists were created as ArrayList
		// above. Tab 0 gets usable items and tab 1 special ones.
		args0.putSerializable("items", (ArrayList<ItemData2>)this.usableItems);
		args0.putInt("kind", 0);
		tabFragments[0] = ItemListFragment.newInstance(args0);

		args1 = new Bundle();
		args1.putSerializable("items", (ArrayList<ItemData2>)this.specialItems);
		args1.putInt("kind", 1);
		tabFragments[1] = ItemListFragment.newInstance(args1);

		viewPager.setAdapter(new ItemPagerAdapter(this.getSupportFragmentManager()));

		tabLayout.setupWithViewPager(viewPager);

		Handler handler = new Handler();
		// The Handler is bound to the thread running onCreate, so the loader thread can post work
		// back to it.
		new ImageLoaderThread(this, handler).start();

        // Inside each child group of the TabLayout, the first view gets the common background and
        // the second the special one. On API 21 and above they slide toward each other by
        // tab_x_slide, and the first is raised by 1 in Z so it draws on top where they overlap.
        for(int i=0; i<tabLayout.getChildCount(); i++) {
            View view = tabLayout.getChildAt(i);
            if(view instanceof ViewGroup) {
                for(int j=0; j< ((ViewGroup)view).getChildCount(); j++) {
                    if(j == 0) {
                        // Common
                        ((ViewGroup)view).getChildAt(j).setBackgroundResource(R.drawable.tab_bg_common_item);
                        if(Build.VERSION.SDK_INT >= 21) { // Android 5.0 以上
                            ((ViewGroup)view).getChildAt(j).setTranslationX(
                                    ((ViewGroup)view).getChildAt(j).getTranslationX()
                                    + this.getResources().getDimension(R.dimen.tab_x_slide));
                            ((ViewGroup)view).getChildAt(j).setTranslationZ(
                                    ((ViewGroup)view).getChildAt(j).getTranslationZ()
                                    + 1);
                        }
                    }
                    if(j == 1) {
                        // Special
                        ((ViewGroup)view).getChildAt(j).setBackgroundResource(R.drawable.tab_bg_special_item);
                        if(Build.VERSION.SDK_INT >= 21) { // Android 5.0 以上
                            ((ViewGroup)view).getChildAt(j).setTranslationX(
                                    ((ViewGroup)view).getChildAt(j).getTranslationX()
                                    - this.getResources().getDimension(R.dimen.tab_x_slide));
                        }
                    }
                }
            }

        }

		if(Build.VERSION.SDK_INT >= 21) { // Android 5.0 以上
        	tabLayout.setOnTabSelectedListener(new ItemTabSelectedListener(this, tabLayout, viewPager));
		}

	}

	public Bitmap loadBitmap(String filename) {
		return null;
	}


	@Override
	public void onStop() {
		super.onStop();

		this.stopped.set(true);

		// アイテム画像を一括で開放する。
		for(ItemData2 item : this.items) {
			if(item.bitmap != null) {
				// Recycling frees the pixel memory, and nulling the field means later readers find
				// no bitmap rather than a recycled one.
				item.bitmap.recycle();
				item.bitmap = null;
			}
		}
	}


	/**
	 * Lists one tab's items, taken from its arguments Bundle, and receives the results of the item
	 * dialogs it targets.
	 */
	public static final class ItemListFragment extends Fragment {

		ArrayAdapter adapter;

		public List<ItemData2> items;

		public static ItemListFragment newInstance(Bundle args) {
	        ItemListFragment fragment = new ItemListFragment();
	        fragment.setArguments(args);
	        return fragment;
	    }

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			this.items = (ArrayList<ItemData2>)this.getArguments().getSerializable("items");

			ItemListAdapter adapter = new ItemListAdapter(this.getActivity(), this.items);

			ListView listView = (ListView)this.getView().findViewById(R.id.listView1);
			listView.setAdapter(adapter);
			this.adapter = adapter;

			listView.setOnItemClickListener(new ItemClickListener(this));
		}

		@Override
		public final View onCreateView(
				LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.m777_item_list, null);

			return view;
		}

		@Override
		public final void onActivityResult(int requestCode, int resultCode, Intent data) {

	    	// Result code 0 counts as acceptance.
	    	boolean accepted = resultCode == 0;

	    	if(requestCode == ItemUseDialogFragment.REQUEST_CODE_USE_ITEM) {
				// アイテム情報をBundleから取り出し
				Bundle bundle = data.getExtras();
				ItemData2 item = (ItemData2)bundle.getSerializable("item");

	    		if(accepted) {

					ItemListActivity activity = (ItemListActivity)this.getActivity();
	    			// mFuncId 2002 finishes with result code 101 and any other item with 100; both
	    			// put the item id under the same extra key.
	    			boolean isItemPoint = item.mFuncId == 2002;
	    			if(isItemPoint) {
	    				Intent intent = new Intent();
	    				intent.putExtra("intent_retval_name_use_item_id", item.mItemId);

	    				activity.setResult(101, intent);
	    				activity.finish();
	    			}
	    			else {
	        			try {
	        				int res = item.mItemId;

	        				Intent intent = new Intent();
	        				intent.putExtra("intent_retval_name_use_item_id", res);

	        				activity.setResult(100, intent);

	            	    	activity.finish();

	        			} catch (RuntimeException e) {
	    		    		InternalErrorDialog.create().show(activity.getSupportFragmentManager(), "error_dialog");
	        			}

	    			}

	    		}

	    		// Cleared for both accepted and declined results.
	    		busy.set(false);

	    	}

	    	// 閉じるボタン押された
	    	if(requestCode == ItemUseDialogFragment.CLOSE_BUTTON_ITEM_DETAILS) {
	    		busy.set(false);
	    	}

		}

	}

	/**
	 * Non-static inner class so it can read the activity's arrays; it returns the fragments built
	 * in onCreate rather than creating new ones per position.
	 */
	public final class ItemPagerAdapter extends FragmentPagerAdapter {

		public ItemPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return ItemListActivity.this.tabTitles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			return ItemListActivity.this.tabFragments[position];
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return ItemListActivity.this.tabTitles[position];
		}
	}

	/**
	 * Confirmation or details dialog for one item. The request code tells the target fragment's
	 * onActivityResult which kind it was.
	 */
	public static final class ItemUseDialogFragment extends DefaultDialogFragment {

		/** 「アイテムを使う」「アイテムの詳細」ダイアログのリクエストコード。 */
		static final int REQUEST_CODE_USE_ITEM			= 1030;
		static final int CLOSE_BUTTON_ITEM_DETAILS		= 1031;


		public static ItemUseDialogFragment newInstance(Fragment f, ItemData2 item, boolean isUse) {

			ItemUseDialogFragment dialog = new ItemUseDialogFragment();



			// Use mode sends request code 1030 with use and don't-use buttons. Details mode sends
			// 1031 with a single close button and the mNotUsableCause description as the title.
			if(isUse) {
				dialog.setTargetFragment(f, REQUEST_CODE_USE_ITEM);
				dialog.setTitle("使いますか？");
				dialog.setContent(R.layout.m777_item_row);
				dialog.setPositiveText("使う");
				dialog.setNegativeText("使わない");
			}
			else {
				dialog.setTargetFragment(f, CLOSE_BUTTON_ITEM_DETAILS);
				dialog.setTitle("" + item.mNotUsableCause.mCauseDescription);
				dialog.setContent(R.layout.m777_item_row);
				dialog.setPositiveText("閉じる");
			}

			// アイテム情報をBundleに格納
			dialog.ensureArguments();
            // Storing the item in the arguments lets onActivityCreated read it back to fill the
            // dialog.
            dialog.getArguments().putSerializable("item", item);

			return dialog;
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);



			ItemData2 item = (ItemData2)this.getArguments().getSerializable("item");


			// Fills the row layout with the item's name, bitmap and description, and hides the
			// count and progress views. The bitmap is null once onStop has recycled it.
			View view = this.getDialog().findViewById(R.id.m7_dialog_board_content);

			((TextView)view.findViewById(R.id.text)).setText(item.mItemName);
			((ImageView)view.findViewById(R.id.image)).setImageBitmap(item.bitmap);
			((TextView)view.findViewById(R.id.text_item_detail)).setText(item.mDetail);
			view.findViewById(R.id.text_item_num).setVisibility(View.GONE);

			view.findViewById(R.id.item_list_progress).setVisibility(View.GONE);

			// setPadding takes pixels, so this is 4 px on every side at any density.
			view.setPadding(4, 4, 4, 4);

		}

	}


}
