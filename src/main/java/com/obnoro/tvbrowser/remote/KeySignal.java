package com.obnoro.tvbrowser.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

/**
 * A remote key press. Written as one Bundle holding the KeyEvent under "key_key_event", the layout
 * KeySignalCreator reads.
 */
public class KeySignal extends AbsSignal {
    public static final Parcelable.Creator<KeySignal> CREATOR = new KeySignalCreator();

    private final KeyEvent keyEvent;

    public KeySignal(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_key_event", keyEvent);
        dest.writeBundle(bundle);
    }
}
