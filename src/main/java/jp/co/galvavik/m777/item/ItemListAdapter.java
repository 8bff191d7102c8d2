/*
 * Fills each item row with an image or a progress spinner, a name coloured by state, a count and a
 * detail text. Rows are recycled through convertView, so each branch sets both the image and the
 * visibility to overwrite values left from a previous item.
 */
package jp.co.galvavik.m777.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import jp.co.galvavik.m777.R;

/**
 * アイテム一覧のAdapter.
 */
public final class ItemListAdapter extends ArrayAdapter<ItemData2> {

    /**
     * レイアウトインフレータ.
     */
    protected LayoutInflater inflater;

    /**
     * コンストラクタ.
     * @param context
     * @param items
     */
    public ItemListAdapter(Context context, List<ItemData2> items) {
        super(context, 0, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ItemData2 itemData2 = getItem(position);

        // A new row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.m777_item_row, null);
        }

        final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.item_list_progress);

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // A loaded bitmap is shown and hides the progress bar; a null bitmap clears the image
        // and shows the progress bar.
        if (itemData2.bitmap != null) {
            imageView.setImageBitmap(itemData2.bitmap);
            progressBar.setVisibility(View.GONE);
        } else {
            imageView.setImageBitmap(null);
            progressBar.setVisibility(View.VISIBLE);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.text);
        textView.setText(itemData2.mItemName);
        // Colour precedence: white by default, dark grey if not usable, and red if in use. In use
        // wins over not usable because it is checked last.
        int color = Color.WHITE;
        if (!itemData2.mUsable) {
            color = Color.DKGRAY;
        }
        if (itemData2.mUsing) {
            color = 0xffff4444;
        }
        textView.setTextColor(color);

        String maxCount = "";
        TextView numView = (TextView) convertView.findViewById(R.id.text_item_num);
        int num = itemData2.mItemNumber;
        // Counts are capped for display, e.g. 150 shows as x99.
        int maxItemCount = 99;
        if (num > maxItemCount) {
            num = maxItemCount;
        }
        // itemのmaxUsableCountが0より大きい場合は残り使用可能数と所持数を一緒に表示
        if(itemData2.mMaxUsableCount > 0){
            //itemの最大使用可能数 - 使用済み数
            maxCount = ("[" + ((itemData2.mMaxUsableCount - itemData2.mUsedItemNumber))) + "]";
        }
        numView.setText(maxCount + "x" + (num));

        TextView detailText =(TextView) convertView.findViewById(R.id.text_item_detail);
        detailText.setText(itemData2.mDetail);


        return convertView;
    }
}
