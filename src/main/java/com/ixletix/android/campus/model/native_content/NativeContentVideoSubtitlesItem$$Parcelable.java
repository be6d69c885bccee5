/*
 * Wraps a NativeContentVideoSubtitlesItem so it can travel in an Android Parcel, writing and
 * reading its four string fields. Each object is preceded by an int key from an
 * IdentityCollection, so an instance already seen in the same pass is sent or rebuilt as a
 * back-reference instead of a copy. write and read must handle the fields in the same order:
 * srclang, label, type, url.
 */
package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Code generated automatically by Parceler. Do not modify!
public class NativeContentVideoSubtitlesItem$$Parcelable
implements Parcelable, ParcelWrapper<NativeContentVideoSubtitlesItem>
{

    /**
     * Android uses this to rebuild the wrapper, and it starts a fresh identity map for each
     * top-level read.
     */
    public static final Parcelable.Creator<NativeContentVideoSubtitlesItem$$Parcelable> CREATOR = new Parcelable.Creator<NativeContentVideoSubtitlesItem$$Parcelable>() {


        @Override
        public NativeContentVideoSubtitlesItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new NativeContentVideoSubtitlesItem$$Parcelable(NativeContentVideoSubtitlesItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public NativeContentVideoSubtitlesItem$$Parcelable[] newArray(int size) {
            return new NativeContentVideoSubtitlesItem$$Parcelable[size];
        }
    };
    private NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$0;

    public NativeContentVideoSubtitlesItem$$Parcelable(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$2) {
        nativeContentVideoSubtitlesItem$$0 = nativeContentVideoSubtitlesItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // A new IdentityCollection per call means back-references only cover objects within this
        // one write.
        write(nativeContentVideoSubtitlesItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$3) {
        // getKey returns -1 when this item has not yet been written in this pass.
        int identity$$2 = identityMap$$3.getKey(nativeContentVideoSubtitlesItem$$1);
        if (identity$$2 != -1) {
 // Write the reference to the exist object
            parcel$$2.writeInt(identity$$2);
        } else {
// write the new object
            parcel$$2.writeInt(identityMap$$3.put(nativeContentVideoSubtitlesItem$$1));
            // The field order here must match read, since Parcel strings are read back by
            // position.
            parcel$$2.writeString(nativeContentVideoSubtitlesItem$$1.srclang);
            parcel$$2.writeString(nativeContentVideoSubtitlesItem$$1.label);
            parcel$$2.writeString(nativeContentVideoSubtitlesItem$$1.type);
            parcel$$2.writeString(nativeContentVideoSubtitlesItem$$1.url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NativeContentVideoSubtitlesItem getParcel() {
        return nativeContentVideoSubtitlesItem$$0;
    }

    public static NativeContentVideoSubtitlesItem read(Parcel parcel$$3, IdentityCollection identityMap$$4) {
        int identity$$3 = parcel$$3.readInt();
        if (identityMap$$4.containsKey(identity$$3)) {
            // A key that is reserved but not yet filled means the object is still being built,
            // which only happens on a reference cycle.
            if (identityMap$$4.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NativeContentVideoSubtitlesItem) identityMap$$4.get(identity$$3);
        } else {
            // Reserving a slot before filling the fields lets a nested reference to this object be
            // detected as a loop.
            int id$7 = identityMap$$4.reserve();
            NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$4 = new NativeContentVideoSubtitlesItem();
            identityMap$$4.put(id$7, nativeContentVideoSubtitlesItem$$4);
            nativeContentVideoSubtitlesItem$$4.srclang = parcel$$3.readString();
            nativeContentVideoSubtitlesItem$$4.label = parcel$$3.readString();
            nativeContentVideoSubtitlesItem$$4.type = parcel$$3.readString();
            nativeContentVideoSubtitlesItem$$4.url = parcel$$3.readString();
            // Also stores the object under the key read from the parcel, so later references with
            // that key return this same instance.
            identityMap$$4.put(identity$$3, nativeContentVideoSubtitlesItem$$4);
            return nativeContentVideoSubtitlesItem$$4;
        }
    }
}
