/*
 * Stores, as a Sugar ORM row, a call made while offline so that a later synchronization can replay
 * it. The sync type sets which fields matter: completion requests also carry a user and a value,
 * while eventName, moduleType and moduleName are set afterwards through setters. toOfflineModule
 * turns the row back into an OfflineModule for the replay.
 */
package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A call made while offline ("view", "completion" or "event"), kept until the next
 * synchronization replays it.
 */
@NoArgsConstructor
public class SyncRequest extends SugarRecord {
    @Getter
    private String syncType;
    @Getter
    private int courseId;
    @Getter
    private int moduleId;
    /**
     * Has no getter. It leaves this record only through toOfflineModule.
     */
    private int userId;
    /**
     * Completion status of a "completion" request.
     */
    @Getter
    private int value;
    @Setter
    private String moduleType;
    @Setter
    private String moduleName;
    @Getter
    @Setter
    private String eventName;

    /**
     * Leaves userId and value at 0.
     */
    public SyncRequest(String syncType, int courseId, int moduleId) {
        this.syncType = syncType;
        this.courseId = courseId;
        this.moduleId = moduleId;
    }

    /**
     * Delegates to the three-argument form for the ids, then adds the user and the value.
     */
    public SyncRequest(String syncType, int courseId, int moduleId, int userId, int value) {
        this(syncType, courseId, moduleId);
        this.userId = userId;
        this.value = value;
    }

    public OfflineModule toOfflineModule() {
        // Rebuilt from the stored course and module ids, with 0 passed as the middle argument.
        // value and eventName are not carried over.
        OfflineModule module = new OfflineModule(courseId, 0, moduleId);
        module.setUserId(userId);
        module.setModuleType(moduleType);
        module.setModuleTitle(moduleName);
        return module;
    }
}
