/*
 * A persistent cache of JSON responses, stored as `CacheRecord` rows through the ORM and keyed by
 * a parameters string and a class name. On store, the class is derived from the response (the
 * first body element of a BaseResponse) and checked against a fixed whitelist. Any rows with the
 * same parameters are then deleted before the new row is saved. Reads look up the row matching
 * both parameters and class name. They come in three forms: synchronous, background with a
 * completion, or background parsing of the JSON into a typed value. Access goes through a lazily
 * created singleton.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenbetro.Completion;
import com.fenbetro.Tasks;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.model.cache.CacheRecord;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.support.SupportInfoDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.Arrays;
import java.util.List;

public class CacheHelper {

    public static final String TAG = "CacheHelper";

    private static CacheHelper _instance;
    /**
     * Whitelist of cacheable types; `contains` compares Class objects exactly, so a subclass of a
     * listed type is not accepted.
     */
    private static final List<Class> SUPPORTED_CLASSES;

    static {
        SUPPORTED_CLASSES = Arrays.asList(LoginResponse.class, CoursesDTO.class, CourseworkDTO.class,
                WallDTO.class, BasicInformationDTO.class, GroupDTO.class, CourseActivityDTO.class,
                CourseLiveSessionsDTO.class, CourseGradesDTO.class, WallPostCommentLikeCombinedDTO.class,
                CourseModulesDTO.class, CourseFilesDTO.class, CourseGroupsInstructorsDTO.class,
                CourseRosterDTO.class, MemberDTO.class, ProfileContactsWrapper.class, SupportInfoDTO.class,
                NotificationsSettings.class, GreenlightDTO.class, MeetingDTOWrapper.class,
                ServerConfiguration.class, CourseSyllabusDTO.class, CredentialsDTO.class);
    }

    private CacheHelper() {}

    public static CacheHelper getInstance() {
        if (null == _instance) {
            _instance = new CacheHelper();
        }
        return _instance;
    }

    public void storeIfSupported(String parameters, String json, Object obj) {
        // For example, a BaseResponse whose body holds a `CoursesDTO` is stored under
        // `CoursesDTO`'s class name.
        Class objClass = getClassFromResponse(obj);
        if (null == objClass) {
            CampusLogger.log(TAG, "Cannot store cache for null object");
            return;
        }
        // Logs the class and parameters of every stored response, not its content.
        CampusLogger.log(TAG, "storeIfSupported, class: [" + objClass.getSimpleName() + "], params: [" + parameters + "]");

        // An unsupported class stores nothing and leaves existing rows for these parameters
        // untouched.
        if (!SUPPORTED_CLASSES.contains(objClass)) {
            CampusLogger.log(TAG, "class [" + objClass + "] is not supported");
            return;
        }
        // Deletes every row with these parameters whatever their type, so each parameters string
        // keeps at most one row once this save completes.
        clearSync(parameters);

        CacheRecord record = new CacheRecord(parameters, objClass.getName(), json);
        // `save` returns the new row's id.
        long id = record.save();
        CampusLogger.log(TAG, "Successfully added a new cache record with id = [" + id + "]");
    }

    public int clearSync(String parameters) {
        // Deletes rows whose parameters column equals the argument and returns how many were
        // removed; 0 means none existed.
        int clearedRecordsCount = CacheRecord.deleteAll(CacheRecord.class, "parameters = ? ", parameters);
        CampusLogger.log(TAG, clearedRecordsCount + " records have been deleted from the cache to store new data");
        return clearedRecordsCount;
    }

    @Nullable
    private Class getClassFromResponse(Object obj) {
        if (null == obj) {
            return null;
        } else if (obj instanceof BaseResponse) {
            Object[] body = ((BaseResponse) obj).body;
            // A null or empty body gives null, so nothing is cached.
            return null != body && 0 != body.length ? body[0].getClass() : null;
        } else {
            return obj.getClass();
        }
    }

    public String retrieveCache(String parameters, Class clazz) {
        return retrieveCache(parameters, clazz.getName());
    }

    private String retrieveCache(String parameters, String className) {
        CampusLogger.log(TAG, "retrieveCache: class = [" + className + "], params = [" + parameters + "], className = [" + className + "]");
        // The class name check ignores case. An unsupported class or empty parameters returns
        // null, the same result as a cache miss.
        if (!isSupported(className) || TextUtils.isEmpty(parameters)) {
            CampusLogger.log(TAG, "either class isn't supported or parameters are empty");
            return null;
        }
        try {
            // Both conditions must match; `first()` returns null when no row does.
            CacheRecord record = Select
                    .from(CacheRecord.class)
                    .and(Condition.prop("parameters").eq(parameters), Condition.prop("type").eq(className))
                    .first();
            CampusLogger.log(TAG, "retrieved from cache: " + record);
            return null != record ? record.getJson() : null;
        } catch (Exception e) {
            CampusLogger.logE(CacheHelper.class.getSimpleName(), e.toString());
        }
        return null;
    }

    public void retrieveCacheAsync(String parameters, Class clazz, Context context, Completion<String> completion) {
        retrieveCacheAsync(parameters, clazz.getName(), context, completion);
    }

    private void retrieveCacheAsync(String parameters, String className, Context context, Completion<String> completion) {
        // The lookup runs through `Tasks.executeInBackground`, and the completion receives the
        // JSON string or null.
        Tasks.executeInBackground(context, () -> retrieveCache(parameters, className), completion);
    }

    public <T> void retrieveCacheConverted(String parameters, Class clazz, Context context, TypeReference<T> valueRef, Completion<T> completion) {
        retrieveCacheConverted(parameters, clazz.getName(), context, valueRef, completion);
    }

    private <T> void retrieveCacheConverted(String parameters, String className, Context context, TypeReference<T> valueRef, Completion<T> completion) {
        // The lookup runs on the calling thread; only JSON parsing is moved to the background.
        String json = retrieveCache(parameters, className);
        if (TextUtils.isEmpty(json)) {
            // A miss or empty JSON reports an error with a null exception instead of parsing.
            completion.onError(context, null);
        } else {
            Tasks.executeInBackground(context, () -> JsonMapper.object(json, valueRef), completion);
        }
    }

    public void clearInBackground(Context context) {
        // Removes every cached record, and both completion callbacks are left empty.
        Tasks.executeInBackground(context, () -> {
            CacheRecord.deleteAll(CacheRecord.class);
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void v) {}

            @Override
            public void onError(Context context, Exception err) {}
        });
    }

    /**
     * Exact Class match, unlike the private overload, which compares names without regard to case.
     */
    public boolean isSupported(Class clazz) {
        return SUPPORTED_CLASSES.contains(clazz);
    }

    private boolean isSupported(String className) {
        boolean isSupported = false;
        for (Class clazz : SUPPORTED_CLASSES) {
            if (className.equalsIgnoreCase(clazz.getName())) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

}
