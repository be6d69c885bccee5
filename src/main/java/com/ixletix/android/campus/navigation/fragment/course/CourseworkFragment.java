/*
 * Shows one course's units and their modules as an expandable list. onActivityCreated starts the
 * coursework request. A cached or network result is stored in mCourseworkList and pushed through
 * updateData into a CourseworkAdapter, which the expandable item manager wraps for the
 * RecyclerView. With the offline-only argument, only units that have downloaded content are kept,
 * and their modules are flagged as downloaded. The fragment handles the adapter's clicks for
 * downloading, deleting, toggling completion and opening a module. Between onResume and onPause it
 * also listens to the offline-mode callback service and to EventBus so that rows can be refreshed.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseworkAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.coursework.ModuleCompletionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CourseworkFragment extends BaseFragment implements
        CourseworkAdapter.Callback, CallbackService.Callback {
    /**
     * Bundle key for the expand/collapse state of the item manager. The state is written in
     * onSaveInstanceState and read back in onViewCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    public static final String TAG = "COURSEWORK";
    private List<CourseworkDTO> mCourseworkList;
    private int mCourseId;
    private int mGroupId;
    private String mCourseName;
    /**
     * The wrapper made by the expandable item manager, which is the adapter the RecyclerView
     * actually holds. mAdapter is the inner adapter that holds the data.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private CourseworkAdapter mAdapter;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.error)
    protected TextView mNoDataTextView;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    /**
     * When true, only units with downloaded content are listed, and an empty result shows the
     * no-content message.
     */
    private boolean mOfflineContentOnly;
    private OfflineMode mOfflineMode;
    /**
     * Passed on to the adapter and to the module activity. It is 1 when the arguments lack the
     * key.
     */
    private int mCompletionEnabled;

    public static final String ARG_KEY_OFFLINE_ONLY = "key_offline_only";
    public static final String ARG_KEY_COMPLETION_CHANGED_MODULES = "key_modules_comletion_changed";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its Java default: ids 0, a null name, offline-only
        // false, and a completion flag of 0 rather than the default of 1 below.
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id");
            mGroupId = getArguments().getInt("course_group_id");
            mCourseName = getArguments().getString("course_shortname");
            mOfflineContentOnly = getArguments().getBoolean(ARG_KEY_OFFLINE_ONLY, false);
            mCompletionEnabled = getArguments().getInt("course_completion_enabled", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects registering the same subscriber twice, so this checks first; onResume
        // can run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // mOfflineMode is set in onActivityCreated, which runs before onResume, so it is not null
        // here.
        mOfflineMode.getCallbackService().addObserver(this);

        // Refreshes only once the first load has built the adapter. Offline-only mode rebuilds the
        // filtered list, because downloads may have changed while paused. Otherwise only the
        // offline markers on the existing list are refreshed.
        if (mRecyclerView.getAdapter() != null && mAdapter != null) {
            if (mOfflineContentOnly) {
                updateData();
            } else {
                mAdapter.updateOfflineData();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes the registrations made in onResume, so no events or offline callbacks reach this
        // fragment while it is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
        mOfflineMode.getCallbackService().removeObserver(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // A saved state restores the groups that were expanded before recreation. A null state
        // starts from the manager's defaults.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // adapter
        if (mAdapter != null) {
            // When the view is recreated but the fragment still holds mAdapter, it is wrapped
            // again for the new RecyclerView. On first creation mAdapter is null, and updateData
            // does this wiring once data arrives.
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);        // wrap for expanding
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
        }
        // On first creation mWrappedAdapter is still null here, so the list stays empty until
        // updateData sets the real adapter.
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        Answers.getInstance().logCustom(new CustomEvent("ui.coursework-controller")
                .putCustomAttribute("course_id", mCourseId));

        // Replaces the default error text. Whether the text is shown is decided later in
        // updateData.
        if (mOfflineContentOnly) {
            mNoDataTextView.setText(R.string.courses_screen_no_downloaded_content);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run before onViewCreated has created the manager, hence the null
        // check.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here so that onResume and the offline callbacks can use it. The data request starts
        // right after.
        mOfflineMode = OfflineMode.getInstance(getActivity());
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The loading flag is cleared in onHandledResult, which also handles cached bodies.
        setLoading(true);
        CampusConfig.getInstance(getActivity())
                .getCourseworkRequest(mCourseId, new FragmentHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseworkDTO> response) {
                        setLoading(false);
                        setData(response);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseworkDTO> response) {
                        // A cached response with a body is rendered through the same path as a
                        // network result, so the list can show before the network answers. A later
                        // network result replaces the data again.
                        super.onCacheResponse(response);

                        if (response.body != null) {
                            onHandledResult(response);
                        }
                    }

                    @Override
                    public void onHandledException(Exception exception) {
                        CampusLogger.logE(TAG, exception.toString());
                    }
                });
    }

    @Override
    public void onGlobalError() {
    }

    private void setData(BaseResponse<CourseworkDTO> response) {
        // Arrays.asList wraps the body array without copying, so this list is fixed-size.
        // updateData copies it into a new list before filtering.
        mCourseworkList = Arrays.asList(response.body);
        updateData();
    }

    /**
     * A null module array counts as no children, the same as an empty one.
     */
    private boolean hasChilds(CourseworkDTO unit) {
        return unit.modules != null && unit.modules.length > 0;
    }

    private void updateData() {
        // Callbacks such as onResume or an offline-module event can arrive before the first
        // response; they do nothing until then.
        if (mCourseworkList == null) {
            return;
        }

        List<CourseworkDTO> units = new ArrayList<>();
        if (!mOfflineContentOnly) {
            units.addAll(mCourseworkList);
        } else {
            // Used as a map from section id to the ids of the downloaded modules of this course.
            Map<Integer, List<Integer>> offlineContentMap = OfflineMode.getInstance(getActivity())
                    .getContentController()
                    .loadAsIdMap(mCourseId);
            for (CourseworkDTO unit : mCourseworkList) {
                // Example: with the map {5:[12]}, unit 5 with modules 12 and 13 gets module 12
                // flagged as downloaded and 13 not, and the unit is kept and marked offlineOnly.
                // Unit 6, which is not in the map, is dropped, as is any unit whose modules are
                // null.
                if (offlineContentMap.containsKey(unit.sectionid) && unit.modules != null) {
                    for (CourseModulesDTO module : unit.modules) {
                        module.isDownloaded = offlineContentMap.get(unit.sectionid).contains(module.moduleid);
                    }
                    unit.offlineOnly = true;
                    units.add(unit);
                }
            }
            // An existing adapter gets the filtered list here, because the else-if below covers
            // only online mode.
            if (mAdapter != null) {
                mAdapter.setCourses(units);
                mAdapter.updateOfflineData(offlineContentMap);
            }
        }

        // The first call builds the adapter and wires it into the item manager and RecyclerView.
        // It relies on the manager created in onViewCreated.
        if (mAdapter == null) {
            mAdapter = new CourseworkAdapter(getActivity(), units, mCourseId, mCompletionEnabled);
            // Created on the first load. Later loads swap the data on mAdapter; a recreated view
            // wraps mAdapter again in onViewCreated.
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);        // wrap for expanding
            mAdapter.setCallback(this);
            mAdapter.setOfflineOnly(mOfflineContentOnly);

            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
            mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        } else if (!mOfflineContentOnly) {
            mAdapter.setCourses(units);
        }

        // Both adapters are notified: the wrapper drives the RecyclerView, and the inner adapter
        // informs its own observers.
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();

        // Only offline-only mode switches between the empty message and the list. Online mode
        // leaves both visibilities unchanged.
        if (mOfflineContentOnly) {
            if (units.isEmpty()) {
                mNoDataTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mNoDataTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDownloadModuleClick(int unitId, int moduleId) {
        CampusLogger.log("onDownloadModuleClick", "unit: " + unitId + ", module: " + moduleId);

        // Without a connection the click is ignored and nothing is queued.
        if (!Utils.isOnline(getContext())) {
            return;
        }

        // Finds the unit by section id, then the module by id. A label is not queued. Both breaks
        // stop at the first match. A matching unit with no matching module queues nothing.
        for (CourseworkDTO unit : mCourseworkList) {
            if (unit.sectionid == unitId) {
                for (CourseModulesDTO module : unit.modules) {
                    if (module.moduleid == moduleId && !module.isLabel()) {
                        mOfflineMode.add(new OfflineModule.Builder(mCourseId, unitId, moduleId)
                                .withModuleTitle(module.instancename)
                                .withCourseTitle(mCourseName)
                                .withCourseGroupId(mGroupId)
                                .build());
                        break;
                    }
                }
                break;
            }
        }

        // Redraws the rows so the clicked module can show its new offline state.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onOfflineUnitDeleteClick(final CourseworkDTO unit) {
        // The deletion is deferred into the dialog's callback; building and showing the dialog
        // deletes nothing.
        MaterialDialogWrapper.Builder.Callback callback = () -> mOfflineMode.getContentController()
                .deleteOfflineContent(mCourseId, unit.sectionid);


        android.app.Dialog dialogWrapper = new MaterialDialogWrapper.Builder(getActivity())
                .withTitle(TextUtils.isEmpty(unit.summary) ? R.string.offline_mode_dialog_delete_unit_content_title_short : R.string
                        .offline_mode_dialog_delete_unit_content_title, unit.name, unit.summary)
                .withText(R.string.offline_mode_dialog_delete_unit_content_text,
                        FileUtils.humanReadableByteCount(mOfflineMode
                                .getContentController()
                                .getUnitSize(unit.sectionid, mCourseId)))
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.delete)
                .withCallback(callback)
                .withAutoDismiss(true)
                .build();
        dialogWrapper.show();
    }

    @Override
    public void onOfflineUnitDownloadClick(CourseworkDTO unit) {
        // Nothing is queued for a unit without modules or while offline.
        if (unit.modules == null) {
            return;
        }

        if (!Utils.isOnline(getContext())) {
            return;
        }

        List<OfflineModule> modules = new ArrayList<>();
        for (CourseModulesDTO module : unit.modules) {
            // Only modules whose type is supported for download and which are available are
            // collected, and all of them are handed over in one addList call.
            if (ContentUtils.isContentTypeSupportedForDownload(module.moduletype) && module.isAvailable()) {
                modules.add(new OfflineModule.Builder(mCourseId, unit.sectionid, module.moduleid)
                        .withModuleTitle(module.instancename)
                        .withCourseTitle(mCourseName)
                        .withCourseGroupId(mGroupId)
                        .build());
            }
        }
        mOfflineMode.addList(modules);

        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleteIconClick(final CourseModulesDTO modulesDTO) {
        // XOR with 1 flips the status, so 0 becomes 1 and 1 becomes 0.
        final int newCompletionStatus = modulesDTO.completionstatus ^ 1;

        // Online, the request is sent and the new status is posted at once as an optimistic
        // update. If the request fails, newCompletionStatus ^ 1, the original value, is posted to
        // undo it. A success needs no further step, since the optimistic state already stands.
        if (Utils.isOnline(getActivity())) {
            CampusConfig.getInstance(getActivity())
                    .setCourseModuleCompletionStatus(mCourseId, modulesDTO.moduleid, newCompletionStatus,
                            new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(getActivity(), this) {
                                @Override
                                public void onHandledException(Exception exception) {
                                    CourseworkFragment.this.notifyCompletionStatusChanged(modulesDTO, newCompletionStatus ^ 1);
                                    CampusLogger.log(TAG, "Error changing completion status " + exception.toString());
                                }

                                @Override
                                public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> response) {
                                }
                            });
            // Optimistic change state
            notifyCompletionStatusChanged(modulesDTO, newCompletionStatus);
        }

        // Clears the cached module request for this unit whether or not the device was online, so
        // a later load does not serve the old completion state.
        String paramsString = CampusConfig.getInstance(getContext()).getCacheKeyForCourseModulesRequest(mCourseId, modulesDTO.sectionid);
        CacheHelper.getInstance().clearSync(paramsString);
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state) {
        // Redraws everything only when offline mode becomes idle or paused. Other states are
        // ignored here.
        if ((state == OfflineMode.State.IDLE
                || state == OfflineMode.State.PAUSED) && mWrappedAdapter != null) {
            mWrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State state, OfflineModule module, @Nullable Exception exception) {
        // Module events for other courses are ignored.
        if (module.getCourseId() != mCourseId) {
            return;
        }
        // In offline-only mode a finished download can add a new unit, so the list is rebuilt.
        // Otherwise the offline markers are refreshed in place.
        if (state == OfflineModule.State.FINISHED || state == OfflineModule.State.LOADING) {
            if (mOfflineContentOnly && state == OfflineModule.State.FINISHED) {
                updateData();
                return;
            }
            if (mAdapter != null) {
                mAdapter.updateOfflineData();
                mAdapter.notifyDataSetChanged();
            }
            if (mWrappedAdapter != null) {
                mWrappedAdapter.notifyDataSetChanged();
            }
        } else if (state == OfflineModule.State.ERROR
                && exception != null
                && exception instanceof OfflineContentPreparator.UnsupportedContentException) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) {
        if (courseId != mCourseId) {
            return;
        }
        // In offline-only mode the unit whose content was removed must leave the list, so the list
        // is rebuilt rather than just redrawn.
        if (mOfflineContentOnly) {
            updateData();
            return;
        }

        if (mAdapter != null) {
            mAdapter.updateOfflineData();
        }
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Posts to every registered subscriber, including this fragment's own onEvent. That handler
     * writes the status onto the adapter's module, which is how both the optimistic update and its
     * undo reach the screen.
     */
    private void notifyCompletionStatusChanged(CourseModulesDTO modulesDTO, int newCompletionStatus) {
        EventBus.getDefault()
                .post(new ModuleCompletionStateChangeEvent(
                        modulesDTO.moduleid,
                        modulesDTO.sectionid,
                        mCourseId,
                        newCompletionStatus));
    }

    @Override
    public void gotoSelectedModule(int unitId, int module, CourseModulesDTO moduleDTO) {
        // Labels never open the module screen.
        if (moduleDTO != null && moduleDTO.isLabel()) {
            return;
        }

        // Linear search by section id. When no unit matches, nothing is opened.
        CourseworkDTO unit = null;
        for (CourseworkDTO u : mCourseworkList) {
            if (u.sectionid == unitId) {
                unit = u;
                break;
            }
        }

        if (unit == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), CourseModuleContentActivity.class);
        // The index must fall inside the unit's module array; with 3 modules, only 0 to 2 pass.
        if (hasChilds(unit) && (module >= 0 & module < (unit.modules.length))) {
            // && binds tighter than ||. The method returns when a given moduleDTO is unavailable,
            // or when the indexed module is unavailable outside offline-only mode. In offline-only
            // mode the indexed module's availability is not checked.
            if (moduleDTO != null && !moduleDTO.isAvailable()
                    || !unit.modules[module].isAvailable() && !mOfflineContentOnly) {
                return;
            }

            // Offline, a module opens only if its content was downloaded. The id comes from
            // moduleDTO when one is given.
            if (!Utils.isOnline(getContext()) &&
                    !mOfflineMode.getContentController().hasModule(mCourseId,
                            unit.sectionid,
                            moduleDTO == null ? unit.modules[module].moduleid : moduleDTO.moduleid)) {
                return;
            }

            // For labels moduleDTO contains different from listed in unit.modules[] array data
            // So, we checking if moduleDTO is not null use it in intent extra
            intent.putExtra("module_name", moduleDTO == null ? unit.modules[module].instancename : moduleDTO.instancename);
            intent.putExtra("module_id", moduleDTO == null ? unit.modules[module].moduleid : moduleDTO.moduleid);
            intent.putExtra("module_type", moduleDTO == null ? unit.modules[module].moduletype : moduleDTO.moduletype);
            intent.putExtra("course_id", mCourseId);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("section_id", unit.sectionid);
            intent.putExtra("offline_only", mOfflineContentOnly);
            intent.putExtra("KEY_COMPLETION_ENABLED", mCompletionEnabled);
            // Requires this fragment to sit two levels deep in nested fragments, since it calls
            // getParentFragment twice.
            getParentFragment().getParentFragment().startActivityForResult(intent, CampusConstants.ResultCode.CHANGED_COMPLETION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each module id returned by the activity has its status flipped, for example 1 becomes 0.
        // The list names the modules that changed, not their new values.
        if (requestCode == CampusConstants.ResultCode.CHANGED_COMPLETION && resultCode == Activity.RESULT_OK) {
            List<Integer> moduleIds = data.getIntegerArrayListExtra(ARG_KEY_COMPLETION_CHANGED_MODULES);
            if (moduleIds != null && mAdapter != null) {
                for (int moduleId : moduleIds) {
                    CourseModulesDTO module = mAdapter.getModuleById(moduleId);
                    if (module != null) {
                        updateModuleCompletionState(module, module.completionstatus ^ 1);
                    }
                }
            }
        }
    }

    private void updateModuleCompletionState(CourseModulesDTO module, int state) {
        // Skips silently when the view or adapter is gone. Otherwise the status is set on the
        // shared DTO, and the rows are redrawn.
        if (module == null || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        module.completionstatus = state;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull ModuleCompletionStateChangeEvent event) {
        // Ignores events while detached, before the view and adapter exist, or when they belong to
        // another course.
        if (isAdded() && mRecyclerView != null && mAdapter != null && mRecyclerView.getAdapter() != null) {
            if (mCourseId != event.courseId) {
                return;
            }

            CourseModulesDTO module = mAdapter.getModuleById(event.moduleId);
            if (module != null) {
                updateModuleCompletionState(module, event.completionStatus);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Redraws the rows when connectivity changes, as long as the fragment is attached and data
        // has loaded.
        if (isAdded() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
