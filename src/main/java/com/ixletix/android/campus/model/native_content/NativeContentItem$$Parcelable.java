/*
 * Converts a NativeContentItem to and from an Android Parcel by reading and writing its private
 * fields by name through InjectionUtil, so renaming offlineModuleId, dataId, data, type or
 * SugarRecord's id breaks it. An IdentityCollection shared across one write or one read makes an
 * object that appears twice be written once and read back as the same instance. write and read
 * must keep exactly the same field order.
 */
package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NativeContentItem$$Parcelable
    implements Parcelable, ParcelWrapper<NativeContentItem>
{

  private NativeContentItem nativeContentItem$$0;
  /**
   * Android rebuilds the wrapper through CREATOR, and each call starts a fresh IdentityCollection.
   */
  public final static Parcelable.Creator<NativeContentItem$$Parcelable> CREATOR = new Creator<NativeContentItem$$Parcelable>() {


    @Override
    public NativeContentItem$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new NativeContentItem$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public NativeContentItem$$Parcelable[] newArray(int size) {
      return new NativeContentItem$$Parcelable[size] ;
    }

  }
  ;

  public NativeContentItem$$Parcelable(NativeContentItem nativeContentItem$$2) {
    nativeContentItem$$0 = nativeContentItem$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(nativeContentItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The field order is offlineModuleId, dataId, data, type, then the nullable id. An item seen for
   * the first time writes its new identity key followed by the fields; a null id ends with the int
   * -1 and no long, while id 42 ends with 1 and then 42. An item already in the map writes only
   * its key.
   */
  public static void write(NativeContentItem nativeContentItem$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(nativeContentItem$$1);
    if (identity$$0 != (-1)) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(nativeContentItem$$1));
      parcel$$1 .writeLong(((Long) InjectionUtil.getField(long.class, NativeContentItem.class, nativeContentItem$$1, "offlineModuleId")));
      parcel$$1 .writeInt(((Integer) InjectionUtil.getField(int.class, NativeContentItem.class, nativeContentItem$$1, "dataId")));
      parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, NativeContentItem.class, nativeContentItem$$1, "data")));
      parcel$$1 .writeInt(((Integer) InjectionUtil.getField(int.class, NativeContentItem.class, nativeContentItem$$1, "type")));
      if (((Long) InjectionUtil.getField(Long.class, SugarRecord.class, nativeContentItem$$1, "id")) == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(((Long) InjectionUtil.getField(Long.class, SugarRecord.class, nativeContentItem$$1, "id")));
      }
    }
  }

  @Override
  public NativeContentItem getParcel() {
    return nativeContentItem$$0;
  }

  @Override
  public int describeContents() {
    return  0;
  }

  /**
   * Reads the identity key first. A known, fully built key returns the existing instance, and a
   * key that is still reserved means the same object is being built further up, so reading stops
   * with an exception. Otherwise a slot is reserved and filled before the fields are read, and the
   * result is also stored under the key from the parcel.
   */
  public static NativeContentItem read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    NativeContentItem nativeContentItem$$0;
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((NativeContentItem) identityMap$$1 .get(identity$$1));
    } else {
      int key$$3 = identityMap$$1 .reserve();
      nativeContentItem$$0 = new NativeContentItem();
      identityMap$$1 .put(key$$3, nativeContentItem$$0);
      InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$0, "offlineModuleId", parcel$$2 .readLong());
      InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$0, "dataId", parcel$$2 .readInt());
      InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$0, "data", parcel$$2 .readString());
      InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$0, "type", parcel$$2 .readInt());
      Long id$$0;
      // Mirrors write: a negative marker means the id was null and no long follows.
      if (parcel$$2 .readInt() < 0) {
        id$$0 = null;
      } else {
        id$$0 = parcel$$2 .readLong();
      }
      InjectionUtil.setField(SugarRecord.class, nativeContentItem$$0, "id", id$$0);
      identityMap$$1 .put(identity$$1, nativeContentItem$$0);
      return nativeContentItem$$0;
    }
  }

}
