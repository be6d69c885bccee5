/*
 * Short-answer entry parsed from JSON and stored with Sugar ORM, whose accepted keys live in
 * separate ShortAnswerKeyItem rows rather than a column. save writes this row and then replaces
 * its key rows, and restore rebuilds the key list from them once the record has been loaded.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.ShortAnswerKeyItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentShortAnswerItem extends SugarRecord {
    @JsonIgnore
    public Long id;
    @JsonProperty("id")
    public String dataId;
    @JsonIgnore
    public long nativeContentId;

    public String label;
    @Ignore
    public List<String> key;

    public void restore() {
        // Always leaves key as a new list, which is empty when no key rows match this record's id.
        List<ShortAnswerKeyItem> keyItems = ShortAnswerKeyItem.find(ShortAnswerKeyItem.class, "short_answer_id = ?", String.valueOf(this.getId()));
        this.key = new ArrayList<>();
        for (ShortAnswerKeyItem item : keyItems) {
            key.add(item.key);
        }
    }

    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        long id = super.save();
        // Clearing the old key rows first keeps repeated saves from piling up duplicates; when key
        // is null the rows are still cleared and none are written.
        ShortAnswerKeyItem.deleteAll(ShortAnswerKeyItem.class, "short_answer_id = ?", String.valueOf(id));

        if (this.key != null) {
            for (String key : this.key) {
                ShortAnswerKeyItem keyItem = new ShortAnswerKeyItem(key);
                keyItem.save(id);
            }
        }

        return id;
    }
}
