/*
 * Shows the text from DebugFlags.dump in a scrolling dialog titled with the same label as the
 * button that opens it.
 */
package jp.co.galvavik.m777.dialog2;

import android.view.View;

import jp.co.galvavik.m777.DebugFlags;

final class InfoClickListener implements View.OnClickListener {
    InfoClickListener() {
    }

    @Override
    public final void onClick(View v) {
        String msg = DebugFlags.dump();
        DebugInfo.showTextDialog(v.getContext(), "Nanaライブラリ定数", msg);
    }
}
