/*
 * Wraps a CourseRosterDTO so it can travel in an Android Parcel, writing and reading its ten
 * fields in one fixed order. An IdentityCollection gives each instance an int key, so writing the
 * same object a second time stores only its key, and reading that back returns the same object.
 * read must match write field for field, because changing one without the other shifts every later
 * value.
 */
package com.ixletix.android.campus.network.dto.course;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CourseRosterDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.course.CourseRosterDTO> {

  /**
   * The wrapped roster entry; getParcel hands it back.
   */
  private com.ixletix.android.campus.network.dto.course.CourseRosterDTO dto;

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable> CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable>() {
    @Override
    public com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable createFromParcel(Parcel parcel) {
      // Each unparcel starts a fresh identity map, so shared instances are resolved only within
      // one parcel.
      return new com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable[] newArray(int size) {
      return new com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable[size];
    }
  };

  public CourseRosterDTO$$Parcelable(com.ixletix.android.campus.network.dto.course.CourseRosterDTO dto) {
    this.dto = dto;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dto, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixletix.android.campus.network.dto.course.CourseRosterDTO dto, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this instance has not yet been written into this parcel.
    int identity = identityMap.getKey(dto);
    if (identity != -1) {
      // An instance already written is stored as its key alone, and read resolves that key to the
      // earlier object.
      parcel.writeInt(identity);
    } else {
      // put assigns the next key, which is written first so read can register the new instance
      // under it.
      parcel.writeInt(identityMap.put(dto));
      // This order is the parcel layout and must match the reads below one for one.
      parcel.writeString(dto.last_access);
      parcel.writeString(dto.role);
      parcel.writeString(dto.city);
      parcel.writeString(dto.thumbnail_image_url);
      parcel.writeString(dto.current_employer);
      parcel.writeString(dto.last_name);
      parcel.writeInt(dto.id);
      parcel.writeString(dto.state);
      parcel.writeString(dto.first_name);
      parcel.writeString(dto.email);
    }
  }

  @Override
  public com.ixletix.android.campus.network.dto.course.CourseRosterDTO getParcel() {
    return dto;
  }

  @SuppressWarnings("unused")
  public static com.ixletix.android.campus.network.dto.course.CourseRosterDTO read(Parcel parcel, IdentityCollection identityMap) {
    // The first int is the identity key that write put out.
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but not yet filled belongs to an instance still being built, so
      // reaching it again means a loop that cannot be resolved.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixletix.android.campus.network.dto.course.CourseRosterDTO) identityMap.get(identity);
    }
    // A slot is reserved before building so an instance still in progress can be detected.
    int key = identityMap.reserve();
    com.ixletix.android.campus.network.dto.course.CourseRosterDTO dto = new com.ixletix.android.campus.network.dto.course.CourseRosterDTO();
    // The new object is stored under the reserved key before its fields are read.
    identityMap.put(key, dto);
    // Fields are read in the order write wrote them; e.g. id is the seventh value, an int between
    // strings.
    dto.last_access = parcel.readString();
    dto.role = parcel.readString();
    dto.city = parcel.readString();
    dto.thumbnail_image_url = parcel.readString();
    dto.current_employer = parcel.readString();
    dto.last_name = parcel.readString();
    dto.id = parcel.readInt();
    dto.state = parcel.readString();
    dto.first_name = parcel.readString();
    dto.email = parcel.readString();
    // The object is also registered under the key read from the parcel, so later back-references
    // to it resolve to this same instance.
    identityMap.put(identity, dto);
    return dto;
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no special objects such as file descriptors.
    return 0;
  }
}
