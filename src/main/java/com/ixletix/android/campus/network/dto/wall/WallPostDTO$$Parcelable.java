/*
 * Moves a WallPostDTO through an Android Parcel by wrapping it. writeToParcel makes a new identity
 * map and calls write, which emits an identity int and then every field in a fixed order.
 * CREATOR's createFromParcel calls read with its own new map, which builds a fresh WallPostDTO and
 * fills the fields in that same order. Identity keys let one instance reached twice in a single
 * write come back as one shared object.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WallPostDTO$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallPostDTO>
{

    /**
     * The wrapped post, returned unchanged by getParcel.
     */
    private com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO$$0;

    public WallPostDTO$$Parcelable(com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO$$1) {
        wallPostDTO$$0 = wallPostDTO$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a new identity map, so sharing is tracked only within one
        // call.
        write(wallPostDTO$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The sequence of writes below is the wire format. read consumes the same types in the same
     * order, so adding, removing or reordering a field must be done in both methods, or every
     * later value is read from the wrong slot.
     */
    public static void write(com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance this map has not seen. A seen instance is written as
        // its key alone, with no fields.
        int identity$$0 = identityMap$$0 .getKey(wallPostDTO$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the post and returns a new key. Writing that key first lets read
            // recognize the instance if it appears again.
            parcel$$1 .writeInt(identityMap$$0 .put(wallPostDTO$$1));
            parcel$$1 .writeString(wallPostDTO$$1 .date_updated);
            parcel$$1 .writeString(wallPostDTO$$1 .attachment_entry_id);
            parcel$$1 .writeString(wallPostDTO$$1 .attachment_title);
            parcel$$1 .writeInt(wallPostDTO$$1 .iLike);
            parcel$$1 .writeString(wallPostDTO$$1 .post_text);
            parcel$$1 .writeString(wallPostDTO$$1 .file_data);
            parcel$$1 .writeInt(wallPostDTO$$1 .num_of_likes);
            parcel$$1 .writeInt(wallPostDTO$$1 .lms_course_id);
            parcel$$1 .writeInt(wallPostDTO$$1 .lms_coursework_section);
            // Timestamps are longs written with writeLong and matched by readLong. Writing them as
            // ints would shift every later field.
            parcel$$1 .writeLong(wallPostDTO$$1 .date_created_timestamp);
            parcel$$1 .writeString(wallPostDTO$$1 .wall_name);
            parcel$$1 .writeInt(wallPostDTO$$1 .wall_feed_item_id);
            parcel$$1 .writeInt(wallPostDTO$$1 .posterData_access);
            parcel$$1 .writeInt(wallPostDTO$$1 .create_user_id);
            parcel$$1 .writeInt(wallPostDTO$$1 .posterData_instructor_role);
            parcel$$1 .writeString(wallPostDTO$$1 .comment_text);
            parcel$$1 .writeString(wallPostDTO$$1 .posterData_fullname);
            parcel$$1 .writeInt(wallPostDTO$$1 .posterData_id);
            parcel$$1 .writeString(wallPostDTO$$1 .video_data);
            parcel$$1 .writeString(wallPostDTO$$1 .posterData_picture);
            parcel$$1 .writeString(wallPostDTO$$1 .date_created);
            parcel$$1 .writeString(wallPostDTO$$1 .file_name);
            // isAnnouncement is stored as an int: 1 for true, 0 for false.
            parcel$$1 .writeInt(wallPostDTO$$1 .isAnnouncement ? 1 : 0);
            parcel$$1 .writeInt(wallPostDTO$$1 .num_of_comments);
            parcel$$1 .writeString(wallPostDTO$$1 .dateNewPost);
            parcel$$1 .writeString(wallPostDTO$$1 .wall_url);
            parcel$$1 .writeInt(wallPostDTO$$1 .lms_course_group_id);
            parcel$$1 .writeString(wallPostDTO$$1 .file_found);
            parcel$$1 .writeString(wallPostDTO$$1 .picture_data);
            parcel$$1 .writeString(wallPostDTO$$1 .posterData_picture_thumbnail_url);
            parcel$$1 .writeLong(wallPostDTO$$1 .date_updated_timestamp);
            parcel$$1 .writeString(wallPostDTO$$1 .post_content_type);
            parcel$$1 .writeString(wallPostDTO$$1 .post_name_message);
            parcel$$1 .writeString(wallPostDTO$$1 .url);
            parcel$$1 .writeInt(wallPostDTO$$1 .wall_post_id);
            parcel$$1 .writeString(wallPostDTO$$1 .wall_feed_type);
            parcel$$1 .writeInt(wallPostDTO$$1 .wall_instance_id);
            parcel$$1 .writeString(wallPostDTO$$1 .date_updated_formatted);
            parcel$$1 .writeString(wallPostDTO$$1 .date_created_formatted);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @SuppressWarnings("unchecked")
    public com.ixletix.android.campus.network.dto.wall.WallPostDTO getParcel() {
        return wallPostDTO$$0;
    }

    /**
     * Android calls createFromParcel to rebuild the wrapper and newArray to size arrays of it.
     */
    public final static Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable > CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable >() {


        @Override
        public com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable[] newArray(int size) {
            return new com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable[size] ;
        }


        @Override
        public com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

    }
    ;

    /**
     * Reads the identity int first, then either returns an object already built in this read or
     * builds a new one from the values that follow.
     */
    public static com.ixletix.android.campus.network.dto.wall.WallPostDTO read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is only reserved belongs to an object still being filled. Reaching it
            // again means a reference loop, and the read stops with ParcelerRuntimeException.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.ixletix.android.campus.network.dto.wall.WallPostDTO) identityMap$$1 .get(identity$$1));
            }
        }
        // Reserving a key and storing the empty post under it before reading fields is what lets
        // the check above detect such a loop.
        int key$$0 = identityMap$$1 .reserve();
        com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO$$2 = new com.ixletix.android.campus.network.dto.wall.WallPostDTO();
        identityMap$$1 .put(key$$0, wallPostDTO$$2);
        wallPostDTO$$2 .date_updated = parcel$$3 .readString();
        wallPostDTO$$2 .attachment_entry_id = parcel$$3 .readString();
        wallPostDTO$$2 .attachment_title = parcel$$3 .readString();
        wallPostDTO$$2 .iLike = parcel$$3 .readInt();
        wallPostDTO$$2 .post_text = parcel$$3 .readString();
        wallPostDTO$$2 .file_data = parcel$$3 .readString();
        wallPostDTO$$2 .num_of_likes = parcel$$3 .readInt();
        wallPostDTO$$2 .lms_course_id = parcel$$3 .readInt();
        wallPostDTO$$2 .lms_coursework_section = parcel$$3 .readInt();
        wallPostDTO$$2 .date_created_timestamp = parcel$$3 .readLong();
        wallPostDTO$$2 .wall_name = parcel$$3 .readString();
        wallPostDTO$$2 .wall_feed_item_id = parcel$$3 .readInt();
        wallPostDTO$$2 .posterData_access = parcel$$3 .readInt();
        wallPostDTO$$2 .create_user_id = parcel$$3 .readInt();
        wallPostDTO$$2 .posterData_instructor_role = parcel$$3 .readInt();
        wallPostDTO$$2 .comment_text = parcel$$3 .readString();
        wallPostDTO$$2 .posterData_fullname = parcel$$3 .readString();
        wallPostDTO$$2 .posterData_id = parcel$$3 .readInt();
        wallPostDTO$$2 .video_data = parcel$$3 .readString();
        wallPostDTO$$2 .posterData_picture = parcel$$3 .readString();
        wallPostDTO$$2 .date_created = parcel$$3 .readString();
        wallPostDTO$$2 .file_name = parcel$$3 .readString();
        // Only the exact value 1 reads back as true; 0, or any other int, gives false. For
        // example, a post written with isAnnouncement true carries 1 and reads back as true.
        wallPostDTO$$2 .isAnnouncement = (parcel$$3 .readInt() == 1);
        wallPostDTO$$2 .num_of_comments = parcel$$3 .readInt();
        wallPostDTO$$2 .dateNewPost = parcel$$3 .readString();
        wallPostDTO$$2 .wall_url = parcel$$3 .readString();
        wallPostDTO$$2 .lms_course_group_id = parcel$$3 .readInt();
        wallPostDTO$$2 .file_found = parcel$$3 .readString();
        wallPostDTO$$2 .picture_data = parcel$$3 .readString();
        wallPostDTO$$2 .posterData_picture_thumbnail_url = parcel$$3 .readString();
        wallPostDTO$$2 .date_updated_timestamp = parcel$$3 .readLong();
        wallPostDTO$$2 .post_content_type = parcel$$3 .readString();
        wallPostDTO$$2 .post_name_message = parcel$$3 .readString();
        wallPostDTO$$2 .url = parcel$$3 .readString();
        wallPostDTO$$2 .wall_post_id = parcel$$3 .readInt();
        wallPostDTO$$2 .wall_feed_type = parcel$$3 .readString();
        wallPostDTO$$2 .wall_instance_id = parcel$$3 .readInt();
        wallPostDTO$$2 .date_updated_formatted = parcel$$3 .readString();
        wallPostDTO$$2 .date_created_formatted = parcel$$3 .readString();
        // Storing the finished post under the parcel's identity lets a later identity int that
        // repeats it return this same object.
        identityMap$$1 .put(identity$$1, wallPostDTO$$2);
        return wallPostDTO$$2;
    }

}
