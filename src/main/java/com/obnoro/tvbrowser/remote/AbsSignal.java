package com.obnoro.tvbrowser.remote;

import android.os.Parcelable;

/**
 * Base of the input signals a RemoteController handles.
 */
public abstract class AbsSignal implements Parcelable {
}
