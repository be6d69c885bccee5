package com.ixletix.android.campus.util;

import android.os.Parcelable;

import org.parceler.Parcels;

/**
 * AutoBundle converter for fields whose type is a Parceler @Parcel class or a list of them: the
 * value travels in the Bundle as its generated $$Parcelable wrapper.
 */
public class ParcelableConverter {

    public Parcelable convert(Object value) {
        return Parcels.wrap(value);
    }

    public Object original(Parcelable parcelable) {
        return Parcels.unwrap(parcelable);
    }
}
