package com.ixletix.android.campus.model.native_blt;

import com.orm.SugarRecord;

/**
 * The class that hold the key of short answer questions.
 */
public class ShortAnswerKeyItem
        extends SugarRecord {

    public String key;
    public long shortAnswerId;

    /**
     * We need a default empty constructor to be able to persist the object onto disk.
     */
    public ShortAnswerKeyItem() {

    }


    /**
     * shortAnswerId stays 0 until save(long) is called.
     */
    public ShortAnswerKeyItem(String key) {
        this.key = key;
    }


    /**
     * @param shortAnswerId   The persisted id of the short answer this key belongs to.
     * @return                Returns the Sugar ORM long value used for persisting ShortAnswer items.
     */
    public long save(long shortAnswerId) {
        // Links the key to its short answer before the row is written, so the link is stored too.
        this.shortAnswerId = shortAnswerId;
        return super.save();
    }

}
