package com.mivorio.dev616791.app664814;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of audio, as a playback state change carries it. */
public class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Nothing is written to the parcel, so each item read back is a new, empty one.
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
