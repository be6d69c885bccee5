/*
 * Lets a WallLikeDTO travel through an Android Parcel by wrapping it. writeToParcel starts a fresh
 * identity map and calls write, which stores an identity int and then four fields. CREATOR calls
 * read, which takes them back in the same order. Within a single write, a repeated reference to
 * one instance is sent as the identity int alone and restored as the same object.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WallLikeDTO$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallLikeDTO>
{

    private com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$0;

    public WallLikeDTO$$Parcelable(com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$1) {
        wallLikeDTO$$0 = wallLikeDTO$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wallLikeDTO$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Field order here must match read exactly, because Parcel values carry no names: fullName,
     * picture_thumbnail_url, userId, picture.
     */
    public static void write(com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written. Otherwise only its key is written, so a
        // second reference costs one int.
        int identity$$0 = identityMap$$0 .getKey(wallLikeDTO$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key. The key is written before the
            // fields so read can map them back to it.
            parcel$$1 .writeInt(identityMap$$0 .put(wallLikeDTO$$1));
            parcel$$1 .writeString(wallLikeDTO$$1 .fullName);
            parcel$$1 .writeString(wallLikeDTO$$1 .picture_thumbnail_url);
            parcel$$1 .writeInt(wallLikeDTO$$1 .userId);
            parcel$$1 .writeString(wallLikeDTO$$1 .picture);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @SuppressWarnings("unchecked")
    public com.ixletix.android.campus.network.dto.wall.WallLikeDTO getParcel() {
        return wallLikeDTO$$0;
    }

    public final static Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable > CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable >() {

        @Override
        public com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable[] newArray(int size) {
            return new com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable[size] ;
        }

    }
    ;

    public static com.ixletix.android.campus.network.dto.wall.WallLikeDTO read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // A known key means the object was already built earlier in this read. A key that is only
        // reserved means the object is still being built, which the code treats as a loop.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.ixletix.android.campus.network.dto.wall.WallLikeDTO) identityMap$$1 .get(identity$$1));
            }
        }
        // The object is placed under a reserved key before its fields are read, and under the
        // identity from the parcel afterwards.
        int key$$0 = identityMap$$1 .reserve();
        com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$2 = new com.ixletix.android.campus.network.dto.wall.WallLikeDTO();
        identityMap$$1 .put(key$$0, wallLikeDTO$$2);
        wallLikeDTO$$2 .fullName = parcel$$3 .readString();
        wallLikeDTO$$2 .picture_thumbnail_url = parcel$$3 .readString();
        wallLikeDTO$$2 .userId = parcel$$3 .readInt();
        wallLikeDTO$$2 .picture = parcel$$3 .readString();
        identityMap$$1 .put(identity$$1, wallLikeDTO$$2);
        return wallLikeDTO$$2;
    }

}
