/*
 * Rebuilds a KeySignal from a parcel by reading one Bundle and taking the KeyEvent stored in it
 * under key_key_event. Array creation delegates to a plain allocation.
 */
package com.obnoro.tvbrowser.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

final class KeySignalCreator implements Parcelable.Creator<KeySignal> {
    @Override
    public KeySignal createFromParcel(Parcel source) {
        return readKeySignal(source);
    }

    @Override
    public KeySignal[] newArray(int size) {
        return newKeySignalArray(size);
    }

    public KeySignal[] newKeySignalArray(int size) {
        return new KeySignal[size];
    }

    public KeySignal readKeySignal(Parcel source) {
        // The parcel must hold a Bundle at its current read position, written under the same key.
        Bundle bundle = source.readBundle();
        return new KeySignal((KeyEvent) bundle.getParcelable("key_key_event"));
    }
}
