/*
 * Stores a queued offline-module entry as an OfflineModule subtype declared with its own table
 * name, queue_module. The two copy methods convert in each direction: to() turns this queued entry
 * into a plain OfflineModule, and createFrom builds a queued entry from an OfflineModule. Both
 * pass the course, unit and module ids through the constructor and then copy the same eleven
 * properties by setter, so the two lists must be kept in step.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.support.annotation.NonNull;

import com.orm.dsl.Table;

/**
 * A container class for storing the offline module entries.
 */

@Table(name = "queue_module")
public class QueueModule extends OfflineModule {

    /**
     * Builds a new OfflineModule from this entry's ids and then copies each listed property. A
     * property that is not named here is not carried over, so anything added to createFrom below
     * must also be added here.
     */
    public OfflineModule to() {
        OfflineModule module = new OfflineModule(getCourseId(), getUnitId(), getModuleId());
        module.setHtml(getHtml());
        module.setModuleType(getModuleType());
        module.setModuleTitle(getModuleTitle());
        module.setResourceUrls(getResourceUrls());
        module.setCompletionStatus(getCompletionStatus());
        module.setContentType(getContentType());
        module.setCourseTitle(getCourseTitle());
        module.setDownloaded(isDownloaded());
        module.setFilePath(getFilePath());
        module.setSize(getSize());
        module.setUserId(getUserId());
        return module;
    }

    public QueueModule() {
        super();
    }

    public QueueModule(int courseId, int unitId, int moduleId) {
        super(courseId, unitId, moduleId);
    }

    /**
     * Mirror of to(): copies the ids through the constructor and then the same eleven properties
     * onto a new QueueModule, leaving the source module unchanged.
     */
    public static QueueModule createFrom(@NonNull OfflineModule module) {
        QueueModule queueModule = new QueueModule(module.getCourseId(), module.getUnitId(), module.getModuleId());
        queueModule.setHtml(module.getHtml());
        queueModule.setModuleType(module.getModuleType());
        queueModule.setModuleTitle(module.getModuleTitle());
        queueModule.setResourceUrls(module.getResourceUrls());
        queueModule.setCompletionStatus(module.getCompletionStatus());
        queueModule.setContentType(module.getContentType());
        queueModule.setCourseTitle(module.getCourseTitle());
        queueModule.setDownloaded(module.isDownloaded());
        queueModule.setFilePath(module.getFilePath());
        queueModule.setSize(module.getSize());
        queueModule.setUserId(module.getUserId());
        return queueModule;
    }
}
