/*
 * Stores one piece of native content as a raw data string with a numeric id and a type, linked to
 * an offline module when saved.
 */
package com.ixletix.android.campus.model.native_content;

import com.orm.SugarRecord;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.parceler.Parcel;

/**
 * Equality covers only this class's fields, so two records with the same content but different
 * database ids compare equal.
 */
@Parcel
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class NativeContentItem extends SugarRecord {

    public static final int BLT_TYPE = 0;
    public static final int CARNEGIE_HALL_TYPE = 1;

    @NonNull
    private int dataId;
    @NonNull
    private int type;
    @NonNull
    private String data;
    private long offlineModuleId;

    public NativeContentItem(@NonNull int dataId, @NonNull int type, @NonNull String data) {
        this.dataId = dataId;
        this.type = type;
        this.data = data;
    }

    /**
     * Sugar and the parcel reader both need this constructor, since they create an empty item and
     * then set its fields.
     */
    public NativeContentItem() {
    }

    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        return super.save();
    }
}
