/*
 * Routes any object to the static AutoBundle helper for the first listed screen type it is an
 * instance of, so callers can run a screen's bind or pack step through one entry point without
 * knowing its concrete class. Each of the three methods is a chain of instanceof tests tried from
 * top to bottom. The first match casts the object, calls that type's helper with the same
 * arguments and returns true; an object that matches nothing falls through to false. The
 * two-argument bind and pack accept the same 38 types in the same order. The one-argument bind
 * accepts 26 of them in the same relative order and leaves out the twelve types whose names end in
 * Activity. The class keeps no state between calls, so the methods can be called in any order and
 * on any number of objects.
 */
package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.navigation.activity.ImageBrowserActivity;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsListFragment;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsListFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;

/**
 * Holds no fields, so one instance can be shared and reused. Each listed type needs its own
 * AutoBundle class whose static bind and pack overloads match the calls made here, or this file
 * will not compile.
 */
public final class AutoBundleBindingDispatcher implements AutoBundleDispatcher {

  /**
   * Finds the first listed type the object is an instance of and passes the cast object, with the
   * caller's bundle, to that type's bind helper. The dispatcher itself never creates, reads or
   * clears the bundle. A true result says only that the type was recognised and a helper was
   * called, not what the helper did with the bundle, and any exception the helper throws reaches
   * the caller unchanged. For example, a ScheduleFragment fails the first 21 tests, matches the
   * 22nd, is handled by ScheduleFragmentAutoBundle, and the remaining 16 tests are never
   * evaluated.
   */
  @Override public boolean bind(@NonNull Object object, @NonNull Bundle bundle) {
    // Tests run in this order and the first hit returns. If one listed class ever extends another
    // listed class, the subclass test has to come before the superclass test; otherwise the
    // superclass helper runs and the subclass helper never does. A null argument fails every
    // instanceof test, so despite the NonNull annotation it reaches the final false instead of
    // throwing here.
    if (object instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.bind((CourseNewGradesDetailsActivity) object, bundle);
      return true;
    }
    // Each branch casts only after its own instanceof test has succeeded, so the cast cannot fail.
    // Each branch also returns at once, so at most one helper runs per call.
    if (object instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.bind((ImageGalleryActivity) object, bundle);
      return true;
    }
    if (object instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.bind((ImageGalleryDetailsActivity) object, bundle);
      return true;
    }
    // ImageBrowserActivity is tested after the two gallery activities. Because only the first
    // match runs, reordering these tests changes which helper handles an object that is an
    // instance of more than one of these types.
    if (object instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.bind((ImageBrowserActivity) object, bundle);
      return true;
    }
    if (object instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.bind((BasicInfoEditActivity) object, bundle);
      return true;
    }
    if (object instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.bind((InfoEditActivity) object, bundle);
      return true;
    }
    if (object instanceof ProfileActivity) {
      ProfileActivityAutoBundle.bind((ProfileActivity) object, bundle);
      return true;
    }
    if (object instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.bind((WallCommentsActivity) object, bundle);
      return true;
    }
    // Last of the nine activity tests in this group. An activity of a type that is neither listed
    // here nor among the three activity tests further down falls through every fragment test to
    // false.
    if (object instanceof WallLikesListActivity) {
      WallLikesListActivityAutoBundle.bind((WallLikesListActivity) object, bundle);
      return true;
    }
    // The chain moves to the fragment types here. These same thirteen tests, in the same order,
    // open the one-argument bind chain below, so an edit here usually needs a matching edit there
    // and in pack.
    if (object instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) object, bundle);
      return true;
    }
    if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) object, bundle);
      return true;
    }
    // WallLikesListFragment is a separate type from WallLikesListActivity above and has its own
    // helper. It sits between the group fragment tests at the same relative position in all three
    // chains.
    if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) object, bundle);
      return true;
    }
    if (object instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.bind((MeetingsListFragment) object, bundle);
      return true;
    }
    if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) object, bundle);
      return true;
    }
    if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) object, bundle);
      return true;
    }
    if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) object, bundle);
      return true;
    }
    if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) object, bundle);
      return true;
    }
    if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) object, bundle);
      return true;
    }
    // VideoPlayerActivity and the two native content activities after it are handled here and in
    // pack. They have no branch in the one-argument bind, which returns false for them.
    if (object instanceof VideoPlayerActivity) {
      VideoPlayerActivityAutoBundle.bind((VideoPlayerActivity) object, bundle);
      return true;
    }
    if (object instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.bind((NativeContentActivity) object, bundle);
      return true;
    }
    if (object instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.bind((NativeContentPostCommentActivity) object, bundle);
      return true;
    }
    // The thirteen native content fragment tests run from here to the end of the chain, in the
    // same order as at the end of the other two chains.
    if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) object, bundle);
      return true;
    }
    // Last recognised type. An object whose type has no branch here is passed over and gets false,
    // not an error.
    if (object instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) object, bundle);
      return true;
    }

    // Reached only when all 38 tests fail, which includes null. False tells the caller that no
    // helper ran, so this call left the bundle as it was.
    return false;
  }

  /**
   * Uses the same first-match dispatch as the two-argument bind, but passes no bundle: each helper
   * gets only the object, and where its values come from is decided inside that helper. Its list
   * is the 26 fragment types of the two-argument chain in unchanged order. The 12 activity types
   * are absent, so this overload returns false for them even though the bundle overload and pack
   * accept them.
   */
  @Override public boolean bind(@NonNull Object object) {
    // A CourseRosterGridFragment matches on the very first test here, so the call returns true
    // after a single instanceof check.
    if (object instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) object);
      return true;
    }
    if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) object);
      return true;
    }
    if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) object);
      return true;
    }
    if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) object);
      return true;
    }
    if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) object);
      return true;
    }
    if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) object);
      return true;
    }
    if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) object);
      return true;
    }
    // MeetingsListFragment is the 8th test here but the 17th in the bundle overload, because the
    // nine activity tests that come before the fragments there are left out here.
    if (object instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.bind((MeetingsListFragment) object);
      return true;
    }
    if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) object);
      return true;
    }
    if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) object);
      return true;
    }
    if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) object);
      return true;
    }
    if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) object);
      return true;
    }
    if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) object);
      return true;
    }
    // The native content fragment tests follow ScheduleFragment directly here, because the three
    // activity tests that sit between them in the other chains are absent.
    if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) object);
      return true;
    }
    if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) object);
      return true;
    }
    if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) object);
      return true;
    }
    if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) object);
      return true;
    }
    if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) object);
      return true;
    }
    if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) object);
      return true;
    }
    if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) object);
      return true;
    }
    if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) object);
      return true;
    }
    if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) object);
      return true;
    }
    if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) object);
      return true;
    }
    if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) object);
      return true;
    }
    if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) object);
      return true;
    }
    // With 26 tests in this chain, an object of an unlisted type costs 26 instanceof checks before
    // the false below.
    if (object instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) object);
      return true;
    }

    // Returned for null, for every activity type and for any type not listed above; nothing is
    // bound in these cases.
    return false;
  }

  /**
   * Mirrors the two-argument bind: the same 38 types in the same order, but each match goes to the
   * type's pack helper with the object and the caller's bundle. The dispatcher does not allocate
   * the bundle, so the caller decides whether it starts empty or already holds entries. What
   * happens to those entries is decided inside each helper.
   */
  @Override public boolean pack(@NonNull Object object, @NonNull Bundle bundle) {
    // As in bind, the order decides which helper runs when an object matches more than one listed
    // type. Pack and bind therefore need the same order to pick the same type's helpers for a
    // given object.
    if (object instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.pack((CourseNewGradesDetailsActivity) object, bundle);
      return true;
    }
    if (object instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.pack((ImageGalleryActivity) object, bundle);
      return true;
    }
    if (object instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.pack((ImageGalleryDetailsActivity) object, bundle);
      return true;
    }
    if (object instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.pack((ImageBrowserActivity) object, bundle);
      return true;
    }
    if (object instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.pack((BasicInfoEditActivity) object, bundle);
      return true;
    }
    if (object instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.pack((InfoEditActivity) object, bundle);
      return true;
    }
    if (object instanceof ProfileActivity) {
      ProfileActivityAutoBundle.pack((ProfileActivity) object, bundle);
      return true;
    }
    if (object instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.pack((WallCommentsActivity) object, bundle);
      return true;
    }
    if (object instanceof WallLikesListActivity) {
      WallLikesListActivityAutoBundle.pack((WallLikesListActivity) object, bundle);
      return true;
    }
    // Fragment types start here. With nine activity tests ahead of them, a
    // CourseRosterGridFragment is reached on the tenth check.
    if (object instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.pack((CourseRosterGridFragment) object, bundle);
      return true;
    }
    if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.pack((CourseRosterListFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.pack((GroupDetailsFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.pack((GroupInfoFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.pack((GroupMembersFragment) object, bundle);
      return true;
    }
    if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.pack((WallLikesListFragment) object, bundle);
      return true;
    }
    if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.pack((GroupRosterFragment) object, bundle);
      return true;
    }
    if (object instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.pack((MeetingsListFragment) object, bundle);
      return true;
    }
    if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.pack((PlacementInfoFragment) object, bundle);
      return true;
    }
    if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.pack((PlacementPortalFacilityFragment) object, bundle);
      return true;
    }
    if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.pack((ProfileAboutFragment) object, bundle);
      return true;
    }
    if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.pack((ProfileContactsFragment) object, bundle);
      return true;
    }
    if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.pack((ScheduleFragment) object, bundle);
      return true;
    }
    // VideoPlayerActivity and the two native content activities after it can be packed here even
    // though the one-argument bind has no branch for them.
    if (object instanceof VideoPlayerActivity) {
      VideoPlayerActivityAutoBundle.pack((VideoPlayerActivity) object, bundle);
      return true;
    }
    if (object instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.pack((NativeContentActivity) object, bundle);
      return true;
    }
    if (object instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.pack((NativeContentPostCommentActivity) object, bundle);
      return true;
    }
    if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.pack((NativeContentChoiceQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.pack((NativeContentFileUploadFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.pack((NativeContentHtmlFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.pack((NativeContentInputFormFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.pack((NativeContentInputQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.pack((NativeContentIntroFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.pack((NativeContentMatchingFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.pack((NativeContentNoCardFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.pack((NativeContentOysterFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.pack((NativeContentShortQuestionFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.pack((NativeContentSubmitFragment) object, bundle);
      return true;
    }
    if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.pack((NativeContentVideoFragment) object, bundle);
      return true;
    }
    // Final pack branch. A type with a bind branch but no pack branch, or the reverse, would be
    // handled by one method and get false from the other.
    if (object instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.pack((NativeContentVideoResponseFragment) object, bundle);
      return true;
    }

    // Reached after 38 failed tests, which includes null. No helper was called, so this call
    // leaves the bundle unchanged.
    return false;
  }
}
