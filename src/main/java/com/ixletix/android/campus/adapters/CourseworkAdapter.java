/*
 * Feeds an expandable list where each group is a course section (a CourseworkDTO) and each child
 * is one of its modules, binding completion counters on group rows and completion, download and
 * availability state on child rows. Offline state comes from two maps read from the offline
 * content controller: downloaded module ids per section and stored bytes per section, which every
 * child bind reads as they stand at that moment. When mOfflineOnly is set, child counts, lookups
 * and ids go through a filtered list that holds only modules flagged isDownloaded. Clicks on child
 * rows are routed by view id to the Callback, which stays null with the four-argument constructor,
 * so clicks are then ignored.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CourseworkAdapter extends AbstractExpandableItemAdapter<CourseworkAdapter.CourseworkParentViewHolder, CourseworkAdapter.GroupViewHolder> {

    public static final String TAG = CourseworkAdapter.class.getName();
    /**
     * Group order in the list is the order of this list; positions index straight into it.
     */
    private List<CourseworkDTO> mCourses;
    /**
     * Section id to the ids of its downloaded modules; a section with nothing downloaded may be
     * absent as a key.
     */
    private Map<Integer, List<Integer>> mUnitModuleMap;
    /**
     * Section id to stored size in bytes; a missing section is shown as 0 bytes.
     */
    private Map<Integer, Long> mUnitsSizeMap;
    private int mCourseId;
    /**
     * Any non-zero value shows group counters, but child completion icons need exactly 1.
     */
    private int mCompletionEnabled;
    /**
     * Switches children to the downloaded-only filter and hides the download-all control; nothing
     * is refreshed when it changes.
     */
    public boolean mOfflineOnly;
    private OfflineMode mOfflineMode;

    private Callback mCallback;

    /**
     * Leaves the callback null, so row clicks do nothing until setCallback supplies one.
     */
    public CourseworkAdapter(final Context ctx, final List<CourseworkDTO> courses, final int courseId, final int completionEnabled) {
        this(ctx, courses, courseId, completionEnabled, null);
    }

    public CourseworkAdapter(final Context ctx, final List<CourseworkDTO> courses, final int courseId, final int completionEnabled, final Callback callback) {
        this.mCourses = courses;
        this.mCourseId = courseId;
        this.mCompletionEnabled = completionEnabled;
        this.mOfflineMode = OfflineMode.getInstance(ctx);
        this.mCallback = callback;

        // Stable ids come from section ids for groups and module ids for children, so ids must be
        // unique within each level.
        setHasStableIds(true);
        // Loads both offline maps at once, so the first bind already has them.
        updateOfflineData();
    }

    public List<CourseworkDTO> getCourses() {
        return mCourses;
    }

    /**
     * Replaces the list that every count, id and bind reads from; nothing is refreshed here.
     */
    public void setCourses(List<CourseworkDTO> courses) {
        this.mCourses = courses;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setOfflineOnly(final boolean offlineOnly) {
        mOfflineOnly = offlineOnly;
    }

    /**
     * Updates offline information from offline base
     */
    public void updateOfflineData() {
        // Both maps are reloaded together so that downloaded ids and sizes describe the same
        // state.
        mUnitModuleMap = mOfflineMode.getContentController().loadAsIdMap(mCourseId);
        mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
    }

    /**
     * Callbacks for user interactions
     */
    public interface Callback {

        /**
         * Used when full content view should appear
         *
         * @param sectionId id of unit
         * @param position  position of module in unit
         * @param item      selected module
         */
        void gotoSelectedModule(int sectionId, int position, CourseModulesDTO item);

        /**
         * Used when module download should appear
         *
         * @param sectionId id of unit
         * @param itemId    id of module
         */
        void onDownloadModuleClick(int sectionId, int itemId);

        /**
         * Used when all unit download should appear
         *
         * @param course course to download
         */
        void onOfflineUnitDownloadClick(CourseworkDTO course);

        /**
         * Used when user should delete unit downloaded content
         *
         * @param course course to delete
         */
        void onOfflineUnitDeleteClick(CourseworkDTO course);

        /**
         * Used when user press complete icon of module
         *
         * @param item clicked module
         */
        void onCompleteIconClick(CourseModulesDTO item);
    }

    /**
     * Updates offline information from given base
     *
     * @param offlineData map of unit ids to downloaded module ids
     */
    public void updateOfflineData(Map<Integer, List<Integer>> offlineData) {
        // Only the id map comes from the caller; sizes are still reread from the content
        // controller for this course.
        mUnitModuleMap = offlineData;
        mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
    }

    /**
     * Spins the view about its own centre, one full turn every 1500 ms, repeating with no end; the
     * next bind of the row cancels it.
     */
    private void animateLoadingBar(@NonNull View loadingIcon) {

        // Do the rotate
        final RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1500);
        anim.setRepeatCount(RotateAnimation.INFINITE);

        loadingIcon.startAnimation(anim);
    }

    /**
     * A null or empty module array both count as having no children.
     */
    public boolean hasChilds(final CourseworkDTO section) {
        return section.modules != null && section.modules.length > 0;
    }

    public boolean hasChilds(final int groupPosition) {
        return mCourses.get(groupPosition).modules != null && mCourses.get(groupPosition).modules.length > 0;
    }

    /**
     * Scans every section in full without stopping early, so if two modules share an id the one
     * found last wins; returns null when none matches.
     */
    public CourseModulesDTO getModuleById(int id) {
        CourseModulesDTO pointer = null;
        for (CourseworkDTO section : mCourses) {
            if (hasChilds(section)) {
                for (CourseModulesDTO module : section.modules) {
                    if (module.moduleid == id) pointer = module;
                }
            }
        }

        return pointer;
    }

    /**
     * Returns group at given position
     *
     * @param groupPosition position of group
     * @return group
     */
    public CourseworkDTO getGroup(final int groupPosition) {
        return mCourses.get(groupPosition);
    }

    /**
     * Returns child by group position and child position
     *
     * @param groupPosition position of group
     * @param childPosition position of child in group
     * @return child or null if group has no children
     */
    public CourseModulesDTO getChild(final int groupPosition, final int childPosition) {
        // Starts from the unfiltered module at this index, or null if the section has no modules.
        CourseModulesDTO output = hasChilds(groupPosition) ? mCourses.get(groupPosition).modules[childPosition] : null;
        // In offline-only mode an in-range index is remapped into the downloaded-only list, e.g.
        // modules [A, B(downloaded), C(downloaded)] with childPosition 0 gives B, not A.
        if (mOfflineOnly && childPosition < getChildCount(groupPosition)) {
            output = getChilds(groupPosition).get(childPosition);
        }

        return output;
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int groupPosition) {

        // Counts only modules flagged isDownloaded, so this can be smaller than the section's
        // module array.
        if (mOfflineOnly) {
            return getChilds(groupPosition).size();
        }

        return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules.length : 0;
    }

    private List<CourseModulesDTO> getChilds(final int groupPosition){

        // Callers in this class reach this only with mOfflineOnly set, so the filtering path below
        // is the one used.
        if (!mOfflineOnly) return Arrays.asList(mCourses.get(groupPosition).modules);

        // A fresh list is built on every call, so each count or lookup filters the modules again.
        List<CourseModulesDTO> list = new ArrayList<>();
        if (!hasChilds(groupPosition)) return list;

        for (CourseModulesDTO item : mCourses.get(groupPosition).modules) {
            if (item.isDownloaded) list.add(item);
        }

        return list;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The section id doubles as the stable group id.
        return mCourses.get(groupPosition).sectionid;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Falls back to -1 when the section has no modules.
        long output = -1;
        // Offline-only mode takes the id from the filtered list so it matches the module that
        // getChild returns for the same position.
        if (mOfflineOnly && childPosition < getChildCount(groupPosition)){

            output = getChilds(groupPosition).get(childPosition).moduleid;

        } else if (hasChilds(groupPosition)) {

            output = mCourses.get(groupPosition).modules[childPosition].moduleid;
        }

        return output;
    }

    /**
     * Groups and children each use a single view type, so any holder can be recycled for any row
     * of its level.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public CourseworkParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.coursework_list_item, parent, false);

        return new CourseworkParentViewHolder(view);
    }

    @Override
    public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.coursework_unit_modules_list_item, parent, false);

        return new GroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(CourseworkParentViewHolder holder, int groupPosition, int viewType) {

        CourseworkDTO group = getGroup(groupPosition);
        // Section names may carry HTML markup, which is rendered rather than shown as raw tags.
        holder.unit.setText(Html.fromHtml(group.name));

        // With completion off the counters turn INVISIBLE rather than GONE, so the row keeps its
        // height and layout.
        if (mCompletionEnabled != 0) {

            // The progress view is shown only when the section reports a completion percentage;
            // otherwise it is zeroed and hidden so a recycled row shows no stale numbers.
            if (!TextUtils.isEmpty(group.percentage_complete)) {
                // The view receives a count of completed modules as its percent and the countable
                // module total as its number, e.g. 3 and 5 for a section with five countable
                // modules, three of them done.
                holder.percentageView.setPercent(this.getCompletedModuleCount(group));
                holder.percentageView.setNumber(this.getModuleCount(group));
                holder.percentageView.setVisibility(View.VISIBLE);
            } else {
                holder.percentageView.setNumber(0);
                holder.percentageView.setPercent(0);
                holder.percentageView.setVisibility(View.GONE);
            }
            holder.mCounterContainerLayout.setVisibility(View.VISIBLE);

        } else {
            holder.mCounterContainerLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns number of completed modules on given section
     *
     * @param section section to count
     * @return number of completed modules
     */
    private int getCompletedModuleCount(final CourseworkDTO section) {
        // Sections without modules count as 0 completed.
        if (section.modules == null) return 0;
        int count = 0;
        for (CourseModulesDTO module : section.modules) {
            // Online every completed module counts; offline-only also requires its id in the
            // downloaded map for this section, e.g. completed A downloaded and completed B not
            // gives 2 online but 1 offline.
            if (module.isCompleted() && (!mOfflineOnly || mUnitModuleMap != null && mUnitModuleMap.containsKey(section.sectionid) && mUnitModuleMap.get(section.sectionid).contains(module.moduleid))) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns number of available (countable) modules on given section
     *
     * @param section section to count
     * @return number of available modules
     */
    private int getModuleCount(final CourseworkDTO section) {

        int count = 0;

        // Offline-only totals are the number of downloaded ids for the section, with no
        // availability or label check; a section missing from the map gives 0.
        if (mOfflineOnly) {
            return mUnitModuleMap != null && mUnitModuleMap.containsKey(section.sectionid) ? mUnitModuleMap.get(section.sectionid).size() : count;
        }

        if (section.modules != null) {
            for (CourseModulesDTO module : section.modules) {
                // Online totals skip unavailable modules and labels, so they can differ from the
                // offline total for the same section.
                if (module.isAvailable() && !module.isLabel()) ++count;
            }
        }
        return count;
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition, int viewType) {

        final CourseModulesDTO child = getChild(groupPosition, childPosition);

        // Section id and position are kept on the holder for click handling; in offline-only mode
        // mPosition is the filtered index.
        holder.mSectionId = getGroup(groupPosition).sectionid;
        holder.mPosition = childPosition;
        // Writes the section id into the shared module object, which the offline-state lookups
        // below and click callbacks then read from it.
        child.sectionid = holder.mSectionId;

        holder.mTitle.setText(Html.fromHtml(child.instancename));

        // Modules with completionstatus -1 and labels get no completion control, and its click
        // listener is removed.
        if (mCompletionEnabled == 1 && child.completionstatus != -1 && !child.isLabel()) {

            // The same completed or uncompleted state uses a disabled image set when the device
            // has no connection.
            if (Utils.isOnline(holder.mCompleteIcon.getContext())) {
                holder.mCompleteIcon.setImageResource(
                        (child.completionstatus == 1)
                                ? (R.drawable.icon_course_module_completed)
                                : R.drawable.icon_course_module_uncompleted);
            } else {
                holder.mCompleteIcon.setImageResource(
                        (child.completionstatus == 1)
                                ? (R.drawable.icon_course_module_completed_disabled)
                                : R.drawable.icon_course_module_uncompleted_disabled);
            }

            // Modules with completionAuto 1 are dimmed and unclickable; the others reattach the
            // holder as listener, undoing a removal left by an earlier bind of this recycled row.
            if (child.completionAuto == 1) {
                holder.mCompleteIcon.setAlpha(0.5f);
                holder.mCompleteContainer.setOnClickListener(null);
            } else {
                holder.mCompleteIcon.setAlpha(1f);
                holder.mCompleteContainer.setOnClickListener(holder);
            }

            holder.mCompleteContainer.setVisibility(View.VISIBLE);
        } else {
            holder.mCompleteContainer.setVisibility(View.INVISIBLE);
            holder.mCompleteContainer.setOnClickListener(null);
        }

        // A recycled row may still be spinning from a module that was loading, so its animation is
        // stopped before the icon is chosen.
        if (holder.mDownloadIcon.getAnimation() != null) {
            holder.mDownloadIcon.getAnimation().cancel();
        }

        // Icon states are checked in priority order: unsupported content type or module, then
        // loading, then queued, then not downloaded, and only otherwise downloaded.
        if (!TextUtils.isEmpty(child.moduletype) && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(child.moduletype)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
        } else if (mOfflineMode.isNotSupportedForDownload(child.moduleid)){
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
        } else if (mOfflineMode.isLoading(mCourseId, child.sectionid, child.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_loading);
            animateLoadingBar(holder.mDownloadIcon);
        } else if (mOfflineMode.isInQueue(mCourseId, child.sectionid, child.moduleid)){
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_in_queue);
        } else if (mUnitModuleMap.containsKey(child.sectionid) == false) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
        } else if (!mUnitModuleMap.get(child.sectionid).contains(child.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
        } else {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_downloaded);
        }

        // Size is per section, so every row of one section shows the same total.
        long unitSize = 0;
        if (mUnitsSizeMap.containsKey(child.sectionid)) {
            unitSize = mUnitsSizeMap.get(child.sectionid);
        }

        holder.mDownloadedSize.setText(FileUtils.humanReadableByteCount(unitSize));
        // The delete control appears only when the section has stored bytes.
        holder.mDeleteDownloadContainer.setVisibility(unitSize == 0 ? View.GONE : View.VISIBLE);
        // The header belongs to the first child row of a section, so it appears once per section.
        holder.mHeader.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        holder.mDivider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
        // The module is attached as a tag to each clickable part, and the click handler reads it
        // back from there.
        holder.mDownloadIcon.setTag(child);
        holder.mDownloadButton.setTag(child);
        holder.mDeleteDownloadContainer.setTag(child);
        holder.mDownloadAllContainer.setTag(child);
        holder.mCompleteContainer.setTag(child);
        holder.mHeaderBox.setTag(child);

        // Download-all is hidden while only downloaded content is shown.
        holder.mDownloadAllContainer.setVisibility(mOfflineOnly ? View.GONE : View.VISIBLE);

        // Disabled view
        holder.mRestrictedContentText.setVisibility(child.isAvailable() ? View.GONE : View.VISIBLE);
        // Empty availability text clears the view so a recycled row does not keep older text.
        holder.mRestrictedContentText.setText(TextUtils.isEmpty(child.availabilityinfo) ? "" : Html.fromHtml(child.availabilityinfo));
        holder.mTextContainer.setBackgroundResource(child.isAvailable() ? R.drawable.allowed_content_background : R.drawable.restricted_content_background);

        if (child.isAvailable()) {
            holder.mDownloadIcon.setVisibility(View.VISIBLE);
            holder.mCompleteIcon.setVisibility(View.VISIBLE);
            holder.mRestrictedIcon.setVisibility(View.GONE);
        } else {
            holder.mDownloadIcon.setVisibility(View.INVISIBLE);
            holder.mCompleteIcon.setVisibility(View.INVISIBLE);
            holder.mRestrictedIcon.setVisibility(View.VISIBLE);
        }

        // Runs after the availability block; labels override the download icon visibility set there.
        if (child.isLabel()) {
            holder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mDownloadIcon.setVisibility(View.GONE);
        } else {
            holder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.mDownloadIcon.setVisibility(child.isAvailable() ? View.VISIBLE : View.INVISIBLE);
        }

        //If offline only mode is not turned on and device has no connection
        // but selected module is downloaded show it as enabled
        if (!mOfflineOnly && !Utils.isOnline(holder.mDisabledPopOverView.getContext())) {
            // Offline with the full list shown, modules without a download are covered by the
            // disabled popover while downloaded ones stay usable.
            if (mUnitModuleMap.containsKey(child.sectionid) && mUnitModuleMap.get(child.sectionid).contains(child.moduleid)) {
                holder.mDisabledPopOverView.setVisibility(View.GONE);
            } else {
                holder.mDisabledPopOverView.setVisibility(View.VISIBLE);
            }

            // Download-all is greyed out while offline; the tint is applied through the icon's
            // drawable.
            holder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(holder.mDownloadAllLabel.getContext(), R.color.disabled_button_color));
            holder.mDownloadAllIcon.getDrawable().setColorFilter(ContextCompat.getColor(holder.mDownloadAllIcon.getContext(), R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
        } else {
            // The online or offline-only branch restores the normal colour and clears the tint,
            // since rows are reused across both states.
            holder.mDisabledPopOverView.setVisibility(View.GONE);

            holder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(holder.mDownloadAllLabel.getContext(), R.color.course_name_text));
            holder.mDownloadAllIcon.getDrawable().clearColorFilter();
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseworkParentViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group may expand or collapse on any tap.
        return true;
    }

    /**
     * Checks against the visible child count, which is offline-filtered when needed. An out-of-range group
     * gets no divider.
     */
    private boolean showDivider(final int groupPosition, final int childPosition) {

        // Checks the stored module array before counting, so a section with no modules never gets
        // a divider.
        if (groupPosition > -1 && groupPosition < mCourses.size()) {
            CourseModulesDTO[] modules = mCourses.get(groupPosition).modules;
            if (modules != null && modules.length > 0) {
                // Only the last visible child gets a divider, e.g. with three visible children
                // only childPosition 2 does.
                if (getChildCount(groupPosition) == (childPosition + 1)) return true;
            }
        }

        return false;
    }

    /**
     * Parent row holder: the counter container is bound through ButterKnife, while the section
     * title and progress views are looked up directly in the constructor.
     */
    public class CourseworkParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {

        public TextView unit;
        public RoundProgressView percentageView;

        @BindView(R.id.counter_container)
        protected LinearLayout mCounterContainerLayout;

        public CourseworkParentViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // These two views are fetched by hand right after binding, so the row layout must hold
            // both ids or the bind code will hit null fields.
            this.unit = (TextView) itemView.findViewById(R.id.course_unit);
            this.percentageView = (RoundProgressView) itemView.findViewById(R.id.percentage);
        }


    }

    /**
     * Holder for a module row; it is its own click listener for the whole row and each control,
     * and onClick routes by the clicked view's id.
     */
    public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {

        @BindView(R.id.download_icon)
        protected ImageView mDownloadIcon;

        @BindView(R.id.module_title)
        protected TextView mTitle;

        @BindView(R.id.module_content_container)
        protected View mContentContainer;

        @BindView(R.id.module_text_container)
        protected View mTextContainer;

        @BindView(R.id.last_divider)
        protected View mDivider;

        @BindView(R.id.header_view)
        protected View mHeader;

        @BindView(R.id.complete_icon)
        protected ImageView mCompleteIcon;

        @BindView(R.id.complete_container)
        protected View mCompleteContainer;

        @BindView(R.id.download_container)
        protected View mDownloadButton;

        @BindView(R.id.download_all_container)
        protected View mDownloadAllContainer;

        @BindView(R.id.icon_download_all)
        protected ImageView mDownloadAllIcon;

        @BindView(R.id.download_all_text)
        protected TextView mDownloadAllLabel;

        @BindView(R.id.restricted_text)
        protected TextView mRestrictedContentText;

        @BindView(R.id.restricted_icon)
        protected View mRestrictedIcon;

        @BindView(R.id.disabled_popover)
        protected View mDisabledPopOverView;

        @BindView(R.id.delete_downloads_container)
        protected View mDeleteDownloadContainer;

        @BindView(R.id.downloaded_size)
        protected TextView mDownloadedSize;

        @BindView(R.id.header_box)
        protected View mHeaderBox;

        /**
         * Set on every bind from the group, since holders move between sections when recycled.
         */
        protected int mSectionId;

        /**
         * Child position within the group as passed to the bind, sent back through
         * gotoSelectedModule.
         */
        protected int mPosition;

        protected View mRootView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // One listener serves the row and five controls; the bind later removes it from the
            // complete container for hidden or automatic completion.
            mRootView = itemView;
            itemView.setOnClickListener(this);
            mDownloadButton.setOnClickListener(this);
            mDeleteDownloadContainer.setOnClickListener(this);
            mDownloadAllContainer.setOnClickListener(this);
            mHeaderBox.setOnClickListener(this);
            mCompleteContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Every branch needs a callback and a tagged view, so clicks before the first bind or
            // without a callback do nothing.
            if (view.getId() == R.id.download_container && mCallback != null && view.getTag() != null) {
                // Unsupported content types and modules marked unsupported ignore the download
                // tap.
                if (!ContentUtils.isContentTypeSupportedForDownload(((CourseModulesDTO) view.getTag()).moduletype) || mOfflineMode.isNotSupportedForDownload(((CourseModulesDTO) view.getTag()).moduleid)) return;

                mCallback.onDownloadModuleClick(mSectionId, ((CourseModulesDTO) view.getTag()).moduleid);

            } else if (view.getId() == R.id.delete_downloads_container && mCallback != null && view.getTag() != null) {
                // Delete and download-all act on the first section whose id matches this row's
                // section; with no match the click does nothing.
                for (CourseworkDTO course : mCourses) {
                    if (course.sectionid == mSectionId) {
                        mCallback.onOfflineUnitDeleteClick(course);
                        return;
                    }
                }
            } else if (view.getId() == R.id.download_all_container && mCallback != null && view.getTag() != null) {
                for (CourseworkDTO course : mCourses) {
                    if (course.sectionid == mSectionId) {
                        mCallback.onOfflineUnitDownloadClick(course);
                        return;
                    }
                }
            } else if (view.getId() == R.id.complete_container && mCallback != null && view.getTag() != null) {
                // The tapped module comes from the container's tag set during bind.
                mCallback.onCompleteIconClick((CourseModulesDTO) view.getTag());
            } else if (mCallback != null && view.getId() != R.id.header_box && view.getId() != R.id.module_text_container) {
                // The row itself and any other unmatched view open the module taken from the
                // download icon's tag, while taps on the header box or text container open
                // nothing.
                mCallback.gotoSelectedModule(mSectionId, mPosition, (CourseModulesDTO) view.findViewById(R.id.download_icon).getTag());
            }
        }
    }
}
