/*
 * Keeps a counter clamped to 0..255, the time it was last stored, and a separate integer status
 * code. increment and decrement read the current count and then pass the new value to storeCount,
 * which adjusts it and persists it. Both of them first call loadFromFile. That method refills the
 * shared static fields from an external file when fileEnabled is set and zeroes them otherwise.
 * The counter and its timestamp live in the "BI" preferences, and the status lives in "RSD".
 */
package jp.co.galvavik.m777.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class CounterStore {
    /**
     * These static fields are shared by every caller and are refilled on each count read or write.
     * While file use is off, savedCount and savedTime stay 0, so the preference values decide the
     * result.
     */
    private static long savedStamp, savedTime;
    private static int savedCount;

    private static boolean fileEnabled = false;

    /**
     * The returned value can differ from the current count plus one: a count of 5 left untouched
     * for 0x36ee80 ms or more is stored and returned as 1 instead of 6.
     */
    public static int increment(Context context) {
        int c = currentCount(context);
        return storeCount(context, c + 1);
    }

    /**
     * Stores the code under "SDS" in "RSD" with apply, so the disk write finishes asynchronously
     * while the in-memory value is visible at once to loadStatus.
     */
    public static void saveStatus( Context context, int code ){
        Editor edit = context.getSharedPreferences("RSD", Context.MODE_PRIVATE).edit();
        edit.putInt("SDS", code );
        edit.apply();
    }

    /**
     * Going below zero is clamped, so decrementing a count of 0 stores and returns 0.
     */
    public static int decrement(Context context) {
        int c = currentCount(context);
        return storeCount(context, c - 1);
    }

    private static int storeCount(Context context, int c) {
        long currentTime = System.currentTimeMillis();

        loadFromFile(context);

        SharedPreferences pref0 = context.getSharedPreferences("BI", Context.MODE_PRIVATE);
        long savedLTime = pref0.getLong("BTK", 0);
        // The later of the preference and file timestamps counts as the last write.
        if (savedLTime < savedTime) savedLTime = savedTime;
        // A long enough gap since the last write resets any count above 1 to 1, while 0 and 1 pass
        // through unchanged.
        if (currentTime - savedLTime >= 0x36ee80 && c > 1) {
            c = 1;
        }

        if (c < 0x00) {
            c = 0x00;
        } else if (c > 0xff) {
            c = 0xff;
        }

        Editor edit = context.getSharedPreferences("BI", Context.MODE_PRIVATE).edit();
        edit.putInt("BCK", c);
        // The timestamp is refreshed on every store, so the gap is measured from the last change
        // in either direction.
        edit.putLong("BTK", currentTime);
        edit.apply();

        if (fileEnabled) {
            String sdFile = context.getExternalFilesDir(null).getAbsolutePath();
            String dir = sdFile + "/m7pref.dat";

            try {
                File f = new File(sdFile);
                if (f.exists() != true) {
                    f.mkdirs();
                }

                f = new File(dir);
                if (!f.exists()) {
                    f.createNewFile();
                }

                DataOutputStream out = new DataOutputStream(
                        new BufferedOutputStream(new FileOutputStream(f)));
                try {
                    out.writeLong(savedTime);
                    out.writeInt(c);
                    out.writeLong(currentTime);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Throwable e) {
            }
        }

        return c;
    }

    public static int loadStatus( Context context ){
        SharedPreferences pref = context.getSharedPreferences("RSD", Context.MODE_PRIVATE);
        int code = pref.getInt("SDS", 0);
        return code;
    }

    /**
     * Zeroing first means that when file use is disabled or the file is missing, both values are 0
     * and cannot raise the preference values in the later comparisons.
     */
    private static void loadFromFile(Context context) {
        savedCount = 0;
        savedTime = 0;

        if (fileEnabled) {
            String sdFile = context.getExternalFilesDir(null).getAbsolutePath();
            String dir = sdFile + "/m7pref.dat";

            try {
                File f = new File(dir);
                if (f.exists() != true) {
                    return;
                }

                DataInputStream in = new DataInputStream(
                        new BufferedInputStream(new FileInputStream(f)));
                try {
                    savedStamp = in.readLong();
                    savedCount = in.readInt();
                    savedTime = in.readLong();
                } finally {
                    in.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    private static int currentCount(Context context) {
        loadFromFile(context);

        SharedPreferences pref = context.getSharedPreferences("BI", Context.MODE_PRIVATE);
        int localCount = pref.getInt("BCK", 0);
        // The larger of the preference and file counts wins, and the result is then clamped into
        // 0..255.
        if (localCount < savedCount) {
            localCount = savedCount;
        }

        if (localCount < 0x00) {
            localCount = 0x00;
        } else if (localCount > 0xff) {
            localCount = 0xff;
        }

        return localCount;
    }
}
