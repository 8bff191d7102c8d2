/*
 * Slot-machine view that connects Android's view, surface and touch callbacks to a shared native
 * engine through the static NanaJniBridge, and converts play statistics to and from a JSON save
 * string. formatHistory writes the counters, the bonus history and the engine's compressed save
 * blob, and setDisplayText reads that same format back, passing counters to the accessor and the
 * blob to native. Each onUpdate polls native item and mode values, reports changes to
 * GameFragment.updateState, and posts an UpdateFrameTask so native frame work runs on the view's
 * handler. The pre* fields hold the last reported values so each change is sent once.
 */
package jp.obdelor.nanatreasure.jni;

import android.content.Context;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ralterel.dycush.canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.b.ErrorReporter;
import jp.obdelor.slot.GameFragment;
import jp.obdelor.slot.SlotGameView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NanaGameView extends SlotGameView {
    /**
     * Static, so every NanaGameView shares one native bridge; each constructor call runs onCreate
     * again and rebinds the accessor on that same instance.
     */
    public static NanaJniBridge bridge = new NanaJniBridge();
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private int preItemBb = 0;
    private int preItemShow = 0;
    private int preItemSpeed = 0;
    private int preMode = 0;

    public NanaGameView(Context context, ParlorBaseAccessor parlorBaseAccessor, BaseGameFragment host) {
        super(context, parlorBaseAccessor, host);
        bridge.onCreate();
        bridge.setParlorBaseAccessor(parlorBaseAccessor);
    }

    /**
     * Returns the gzip bytes of data. Null or empty input comes back unchanged, and on any
     * exception the error is reported and the uncompressed input is returned. Closing the gzip
     * stream before toByteArray writes the gzip trailer, so that order is required.
     */
    private static byte[] gzipCompress(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            gzipOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return data;
        }
    }

    /**
     * Inverse of gzipCompress; it reads one byte at a time until read returns -1. Null or empty
     * input is returned as is, and a failure, such as input that is not gzip, is reported and the
     * input bytes are returned unchanged.
     */
    private static byte[] gzipDecompress(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = gzipInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            gzipInputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return data;
        }
    }

    /**
     * Serialises the game counters and bonus history into the JSON that setDisplayText parses
     * back. Key ssd is added only when native returns save data, as "1," + payload + ","; for
     * example, payload Ab_c gives "1,Ab_c,". A JSONException is reported, and the JSON built up to
     * that point is still returned.
     */
    @Override
    public final String formatHistory(List<BonusHistory> list) {
        JSONObject json = new JSONObject();
        try {
            json.put("tlCt", this.gameCount.getTotalCount());
            json.put("bbCt", this.gameCount.getBigBonusCount());
            json.put("rbCt", this.gameCount.getRegularBonusCount());
            json.put("atCt", this.gameCount.getAssistTimeCount());
            json.put("ctCt", this.gameCount.getCurrentCount());
            json.put("tlBl", this.gameCount.getTotalBalance());
            JSONArray histories = new JSONArray();
            // Each history becomes an object with keys gCt, Ball and Img, kept in list order.
            for (BonusHistory history : list) {
                JSONObject entry = new JSONObject();
                entry.put("gCt", history.mGameCount);
                entry.put("Ball", history.mAcquiredBall);
                entry.put("Img", history.mBonusImageName);
                histories.put(entry);
            }
            json.put("bonusHistories", histories);
            byte[] appSaveData = bridge.getAppSaveData();
            if (appSaveData != null) {
                // Version "1", gzip + Base64 with '+' and '/' swapped for '_' and '-'
                json.put("ssd", "1," + Base64.encodeToString(NanaGameView.gzipCompress(appSaveData), 0).replace("+", "_").replace("/", "-") + ",");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json.toString();
    }

    /**
     * Passes the item and function id straight to native.
     */
    public final void useItem(int itemId, int funcId) {
        new StringBuilder("★useItem item_Id = ").append(itemId).append(" funcId = ").append(funcId);
        bridge.useItem(itemId, funcId);
    }

    /**
     * Restores state from a string in formatHistory's format; null or empty input does nothing.
     * Counters go to the accessor first, then the history list, then the ssd data to native. A
     * JSONException at any step, including a missing ssd key because getString throws, keeps the
     * notifications already made and skips the rest.
     */
    @Override
    public final void setDisplayText(String saved) {
        int i = 0;
        if (saved != null && !"".equals(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                this.accessor.notifyInitTotalGameCount(getJsonInt(json, "tlCt"));
                this.accessor.notifyInitTotalBigBonusCount(getJsonInt(json, "bbCt"));
                this.accessor.notifyInitTotalRegularBonusCount(getJsonInt(json, "rbCt"));
                this.accessor.notifyInitTotalAssistTimeCount(getJsonInt(json, "atCt"));
                this.accessor.notifyInitCurrentGameCount(getJsonInt(json, "ctCt"));
                this.accessor.notifyInitTotalBalance(getJsonInt(json, "tlBl"));
                JSONArray histories = json.getJSONArray("bonusHistories");
                List<BonusHistory> arrayList = new ArrayList<>();
                while (i < histories.length()) {
                    JSONObject entry = histories.getJSONObject(i);
                    arrayList.add(new BonusHistory(entry.getInt("gCt"), entry.getInt("Ball"), entry.getString("Img")));
                    i++;
                }
                this.accessor.notifyInitBonusHistories(arrayList);
                String string = json.getString("ssd");
                if (string != null) {
                    // The encoded text contains no commas, and limit 0 drops trailing empty
                    // strings, so "1,Ab_c," splits into ["1", "Ab_c"].
                    String[] split = string.split(",", 0);
                    new StringBuilder("LoadString Count = ").append(split.length);
                    if (split != null && split.length >= 2) {
                        int intValue = Integer.valueOf("1").intValue();
                        int intValue2 = Integer.valueOf(split[0]).intValue();
                        new StringBuilder("Load Data Ver: ").append(split[0]);
                        // Save data is loaded only when the version field equals 1 and the payload
                        // is shorter than 1000 characters; otherwise native gets a new two-byte
                        // array instead.
                        if (intValue2 == intValue && split[1].length() < 1000) {
                            new StringBuilder("LoadString2: ").append(split[1]);
                            try {
                                // Undoes the character swap before Base64 decoding. If
                                // decompression fails, gzipDecompress returns the decoded bytes
                                // unchanged, and native receives those; a Base64 decode error
                                // lands in the catch below.
                                byte[] gzipDecompress = NanaGameView.gzipDecompress(Base64.decode(split[1].replace("_", "+").replace("-", "/"), 0));
                                if (gzipDecompress != null) {
                                    bridge.setAppSavedData(gzipDecompress);
                                }
                            } catch (Exception e) {
                                bridge.setAppSavedData(new byte[2]);
                            }
                        } else {
                            new StringBuilder("LoadString Error -> SaveStrLen = ").append(split[0].length());
                            bridge.setAppSavedData(new byte[2]);
                        }
                    } else {
                        bridge.setAppSavedData(new byte[2]);
                        return;
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Whether an item button can be pressed is decided entirely by native canUseItem.
     */
    @Override
    public final boolean isPushable(int itemId) {
        boolean canUseItem = bridge.canUseItem(itemId);
        new StringBuilder("★ canUseItem itemId = ").append(itemId).append(" result= ").append(canUseItem);
        return canUseItem;
    }

    /**
     * Per-frame poll that hands the reel-wait flag to native, reads the item values for types 1, 2
     * and 4 and the current mode, and sends each value that changed since the last frame to
     * GameFragment.updateState on its own channel.
     */
    @Override
    public final void onUpdate() {
        bridge.setReelWait(this.reelWait);
        int itemUse = bridge.getItemUse(1);
        int itemUse2 = bridge.getItemUse(2);
        int itemUse3 = bridge.getItemUse(4);
        int nowMode = bridge.getNowMode();
        if (this.preItemSpeed != itemUse3) {
            new StringBuilder("★MockView speed = ").append(itemUse3).append(" pre_item_speed = ").append(this.preItemSpeed);
            GameFragment.updateState(1, itemUse3);
            this.preItemSpeed = itemUse3;
        }
        // Value 255 is sent on channel 2 and values 256 to 259 on channel 3. On a return to 0, the
        // channel used by the previous value is sent 0; for example, 257 then 0 sends
        // updateState(3, 0). Any other value is recorded without a report.
        if (this.preItemBb != itemUse) {
            new StringBuilder("★MockView bb = ").append(itemUse).append(" pre_item_bb = ").append(this.preItemBb);
            if (itemUse == 255) {
                GameFragment.updateState(2, itemUse);
            } else if (itemUse == 256 || itemUse == 257 || itemUse == 258 || itemUse == 259) {
                GameFragment.updateState(3, itemUse);
            }
            if (itemUse == 0) {
                if (this.preItemBb == 255) {
                    GameFragment.updateState(2, itemUse);
                } else if (this.preItemBb == 256 || this.preItemBb == 257 || this.preItemBb == 258 || this.preItemBb == 259) {
                    GameFragment.updateState(3, itemUse);
                }
            }
            this.preItemBb = itemUse;
        }
        // While the main scene is not 16, preItemShow stays unchanged, so a pending change is
        // reported on the first frame the scene becomes 16.
        if (this.preItemShow != itemUse2 && canvas.getMainScene() == 16) {
            new StringBuilder("★MockView show = ").append(itemUse2).append(" pre_item_show = ").append(this.preItemShow);
            GameFragment.updateState(4, itemUse2);
            this.preItemShow = itemUse2;
        }
        if (this.preMode != nowMode) {
            new StringBuilder("★MockView mode = ").append(nowMode).append(" pre_mode = ").append(this.preMode);
            GameFragment.updateState(5, nowMode);
            this.preMode = nowMode;
        }
        // Posting makes onUpdateFrame run later on the handler's thread instead of inside this
        // call.
        try {
            if (bridge != null) {
                // getHandler() is null while the view is detached; the resulting exception goes to
                // postRefresh.
                getHandler().post(new UpdateFrameTask(this));
            }
        } catch (Exception e) {
            this.gameController.postRefresh();
        }
    }

    /**
     * Tells native, by item id, that use of this item has finished; the two-int useItem above
     * passes an item and a function id instead.
     */
    @Override
    public final void useItem(ItemData2 item) {
        bridge.onFinishUsingItem(item.mItemId);
    }

    @Override
    public final void startBet() {
    }

    /**
     * Idle is forwarded to native through onAnyButton.
     */
    @Override
    public final void onIdle() {
        bridge.onAnyButton();
    }

    @Override
    public final int getNowMode() {
        return bridge.getNowMode();
    }

    /**
     * In both pause and resume the superclass runs before native.
     */
    @Override
    public final void onPause() {
        super.onPause();
        bridge.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every action, including moves, reaches native.
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        canvas.touchEventAction = action;
        // getAction is compared unmasked, so only a plain first-pointer down and last-pointer up
        // match. Index 0 of the touch arrays holds the press point and index 1 the release point.
        if (action == MotionEvent.ACTION_DOWN) {
            canvas.key_hold = 1;
            canvas.touchEventX[0] = (int) motionEvent.getX();
            canvas.touchEventY[0] = (int) motionEvent.getY();
        }
        if (action == MotionEvent.ACTION_UP) {
            canvas.key_hold = 0;
            canvas.touchEventX[1] = (int) motionEvent.getX();
            canvas.touchEventY[1] = (int) motionEvent.getY();
            canvas.releasedBtn();
        }
        // Coordinates are cast to int, dropping the fraction. Returning true consumes every event
        // so the view keeps receiving the rest of the gesture.
        bridge.onTouchEvent(action, (int) x, (int) y);
        return true;
    }

    /**
     * In each surface callback the superclass runs first. The destroyed flag is cleared here
     * before native learns the new size, and set again in surfaceDestroyed.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.surfaceChanged(surfaceHolder, format, width, height);
        this.destroyed.set(false);
        bridge.onSurfaceChanged(width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
        bridge.onSurfaceCreated();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.surfaceDestroyed(surfaceHolder);
        this.destroyed.set(true);
        bridge.onSurfaceDestroyed();
    }
}
