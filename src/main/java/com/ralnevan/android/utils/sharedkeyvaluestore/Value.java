/*
 * Parcelable pair of a string key and a byte payload. A subclass fills the payload through
 * setData. writeToParcel sends the key and then the payload, and CREATOR reads them back into a
 * plain Value. toParcel turns the payload back into a parcel the caller can read.
 */
package com.ralnevan.android.utils.sharedkeyvaluestore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A value shared between apps: its key and its payload, the marshalled parcel a subclass writes.
 */
public class Value implements Parcelable {
    protected String key;
    private byte[] data;

    public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) {
            Value value = new Value();
            value.key = in.readString();
            value.data = in.createByteArray();
            return value;
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };

    public Value() {
    }

    public String getKey() {
        return key;
    }

    public boolean hasData() {
        // False for both a null payload and an empty one.
        return data != null && data.length > 0;
    }

    public void setData(byte[] data, int length) {
        // Keeps its own copy of the first length bytes, so the caller may recycle its buffer. A
        // length past the array pads with zeros: 4 bytes with length 6 gives two trailing zeros.
        this.data = (data == null) ? null : Arrays.copyOf(data, length);
    }

    /**
     * The payload as a parcel positioned at its start. The caller recycles it.
     */
    public Parcel toParcel() {
        Parcel parcel = Parcel.obtain();
        if (data != null) {
            parcel.unmarshall(data, 0, data.length);
        }
        // Rewinds after unmarshall so reads begin at the payload's first value. With no payload
        // the parcel comes back empty.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getKey());
        dest.writeByteArray(data);
    }
}
