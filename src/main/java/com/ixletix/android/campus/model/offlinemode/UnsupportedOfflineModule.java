package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;

import lombok.NoArgsConstructor;

/**
 * Marks a module whose content cannot be saved for offline use.
 */
@NoArgsConstructor
public class UnsupportedOfflineModule extends SugarRecord {
    private int moduleId;

    public UnsupportedOfflineModule(int moduleId) {
        this.moduleId = moduleId;
    }
}
