/*
 * Routes the app to its screens from any Context. The screen-changing methods first ask
 * isNavigationSupported whether the context is a FragmentActivity that hosts the content_frame
 * container. If it does, they replace that container with a new fragment and push the change onto
 * the back stack under the caller's name. If it does not, course, group and news-feed requests
 * restart HomeActivity as a new task, with a RoutingDTO for course and group, while wall and
 * schedule requests are dropped. The other methods launch their own activities, system intents or
 * dialogs directly, and being static they keep no state between calls.
 */
package com.ixletix.android.campus.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.HomeFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.Date;
import java.util.List;

public class RoutingManager {

    // open course view by course id
    public static void openCourse(String module, String instance, String courseId, String groupId, Context context, String BACKSTACK, int activeTab) {

        // A null course id makes the call a no-op. Both ids are parsed with Integer.valueOf, so
        // non-numeric text throws NumberFormatException. A null group id becomes 0, which the int
        // overload treats as no group.
        if (courseId != null) {
            if (groupId != null) {
                openCourse(module, instance, Integer.valueOf(courseId), Integer.valueOf(groupId), context, BACKSTACK, activeTab);
            } else {
                openCourse(module, instance, Integer.valueOf(courseId), 0, context, BACKSTACK, activeTab);
            }
        }
    }

    // open course view by course id
    public static void openCourse(String module, String instance, int courseId, int groupId, Context context, String BACKSTACK, int activeTab) {
        // Without a fragment container, the request is packed into a RoutingDTO under
        // "extra_routing" so HomeActivity can replay it. FLAG_ACTIVITY_NEW_TASK lets the activity
        // start from a non-Activity context.
        if (!isNavigationSupported(context)) {

            Intent intent = new Intent(context, HomeActivity.class);

            intent.putExtra("extra_routing", new
                    RoutingDTO(CampusConstants.LMSPageType.Courses, module, instance, courseId, groupId, activeTab));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ViewUtils.startActivityAnim(context, intent);

        } else {
            CourseNavigationFragment navigationFragment = new CourseNavigationFragment();

            Bundle arguments = new Bundle();
            arguments.putString("course_fullname", module);
            arguments.putInt("course_id", courseId);
            arguments.putString("course_shortname", instance);

            // Ids and tabs of zero or less are left out of the arguments, so the fragment sees
            // them as absent rather than as 0. For example, groupId 0 with activeTab 2 stores only
            // "active_tab" = 2.
            if (groupId > 0) {
                arguments.putInt("course_group_id", groupId);
            }

            if (activeTab > 0) {
                arguments.putInt("active_tab", activeTab);
            }

            navigationFragment.setArguments(arguments);

            // The cast holds because isNavigationSupported has already confirmed a
            // FragmentActivity.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            // The fragment is tagged "COURSE" and the transaction is pushed under BACKSTACK, so
            // Back returns to the previous screen. commitAllowingStateLoss lets the commit go
            // through after the activity has saved its state, but the change is then lost if that
            // state is restored.
            ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction()).replace(R.id.content_frame, navigationFragment, "COURSE").addToBackStack(BACKSTACK).
                    commitAllowingStateLoss();
        }
    }

    // open group details fragment
    public static void openGroup(Context context, GroupDTO groupDTO, String BACKSTACK) {
        // Uses the same fallback as openCourse, but the RoutingDTO carries the whole GroupDTO
        // instead of ids.
        if (!isNavigationSupported(context)) {

            Intent intent = new Intent(context, HomeActivity.class);

            intent.putExtra("extra_routing", new RoutingDTO(CampusConstants.LMSPageType.Groups, groupDTO));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ViewUtils.startActivityAnim(context, intent);

        } else {
            GroupDetailsFragment groupDetailsFragment = GroupDetailsFragmentAutoBundle.builder(groupDTO).build();
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            ViewUtils.applyEnterExitAnimation(fragmentManager
                    .beginTransaction())
                    .replace(R.id.content_frame, groupDetailsFragment, GroupDetailsFragment.TAG)
                    .addToBackStack(BACKSTACK)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Unlike course and group routing there is no HomeActivity fallback, so outside a
     * fragment-hosting activity the call silently does nothing.
     */
    public static void openWallPost(Context context, int feedType, int contextID, String keyWord, String BACKSTACK) {
        if (!isNavigationSupported(context)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = new WallFragment();

        Bundle arguments = new Bundle();
        // keyWord, feedType and contextID become the "wall_type", "wall_feed" and
        // "wall_context_id" arguments. openWall instead fills "wall_type" from stream and adds
        // "wall_tid".
        arguments.putString("wall_type", keyWord);
        arguments.putInt("wall_feed", feedType);
        arguments.putInt("wall_context_id", contextID);

        fragment.setArguments(arguments);

        ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
                .replace(R.id.content_frame, fragment, "WALL")
                .addToBackStack(BACKSTACK)
                .commitAllowingStateLoss();
    }

    public static void openWall(Context context, int tid, String stream, String BACKSTACK) {
        if (!isNavigationSupported(context)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = new WallFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("wall_tid", tid);
        arguments.putString("wall_type", stream);
        // Walls opened through this method always request the "recent" ordering.
        arguments.putString("order_by", "recent");
        fragment.setArguments(arguments);

        ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
                .replace(R.id.content_frame, fragment, "WALL")
                .addToBackStack(BACKSTACK)
                .commitAllowingStateLoss();
    }

    //route to user profile page
    public static void openProfile(Context context, int userId) {
        // Started with plain startActivity, so the ViewUtils enter/exit animation used by most
        // routes here is not applied.
        context.startActivity(ProfileActivityAutoBundle.builder()
                .mUserId(userId)
                .build(context));
    }

    public static void openContent(Context context, CourseModulesDTO item, int CourseId, int sectionId, int moduleId) {

        // Only instancename, moduleid and moduletype are read from item. The course and section
        // ids come from the separate arguments.
        Intent intent = new Intent(context, CourseModuleContentActivity.class);

        intent.putExtra("course_id", CourseId);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("module_name", item.instancename);
        intent.putExtra("module_id", item.moduleid);
        intent.putExtra("module_type", item.moduletype);

        context.startActivity(intent);
    }

    //get user who like post
    public static void openUsersList(Context context, List<WallLikeDTO> wallLikeDTOs) {
        // Defaults isBltMode to false.
        openUsersList(context, wallLikeDTOs, false);
    }

    public static void openUsersList(Context context, List<WallLikeDTO> wallLikeDTOs, boolean isBltMode) {
        ViewUtils.startActivityAnim(context, WallLikesListActivityAutoBundle.builder(wallLikeDTOs)
                .isBltMode(isBltMode)
                .build(context));
    }

    public static void openScheduleOnDate(Context context, Date date, String BACKSTACK) {
        if (!isNavigationSupported(context)) {
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // The target date reaches the fragment through its generated builder. The fragment is
        // tagged with ScheduleFragment.TAG so it can be looked up later.
        ScheduleFragment scheduleFragment = ScheduleFragmentAutoBundle.builder()
                .mTargetDate(date)
                .build();

        ViewUtils.applyEnterExitAnimation(fragmentManager
                .beginTransaction())
                .replace(R.id.content_frame, scheduleFragment, ScheduleFragment.TAG)
                .addToBackStack(BACKSTACK)
                .commitAllowingStateLoss();
    }

    public static void openPortfolio(Context context) {
        // Only an Activity can receive a result, so any other context opens nothing. The result
        // returns to that activity's onActivityResult with request code 250.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PortfolioActivity.class);
            ((Activity) context).startActivityForResult(intent, 250);
        }
    }

    public static void openNewsFeed(Context context, String BACKSTACK) {
        if (!isNavigationSupported(context)) {
            // With no container, HomeActivity is started as a new task without routing extras, so
            // no particular screen is requested.
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ViewUtils.startActivityAnim(context, intent);

        } else {

            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            HomeFragment homeFragment = new HomeFragment();

            ViewUtils.applyEnterExitAnimation(fragmentManager
                    .beginTransaction())
                    .replace(R.id.content_frame, homeFragment, HomeFragment.TAG)
                    .addToBackStack(BACKSTACK)
                    .commitAllowingStateLoss();
        }
    }

    private static boolean isNavigationSupported(Context context) {
        // Both checks are needed: a FragmentActivity whose layout lacks content_frame would give
        // the fragment routes nowhere to place their fragment.
        return context instanceof FragmentActivity && ((FragmentActivity) context).findViewById(R.id.content_frame) != null;
    }

    public static void onEmailShouldOpen(Context context, String url) {

        // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps, and the
        // recipient is passed separately in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        // Every "mailto:" occurrence is removed from url, so a link of the form "mailto:name"
        // yields the recipient "name". Text without the prefix is used as given.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replace("mailto:", "")});
        intent.putExtra(Intent.EXTRA_TEXT, "Enter your message below:\n\n");
        ViewUtils.startActivityAnim(context, intent);
    }

    public static void openExternalBrowser(Context context, String url) {
        // When the device is offline the link is dropped without any message to the user.
        if (Utils.isOnline(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ViewUtils.startActivityAnim(context, intent);
        }
    }

    public static void openNativeBlt(Context context, NativeContentItem data, String instance, int sectionId, int moduleId, int courseId, int groupId, int courseModuleId) {
        // The activity receives only ids and the instance name. data is used solely for the
        // analytics event below, which records data.getData() as "action.resume" under the event
        // name "blt".
        ViewUtils.startActivityAnim(context, NativeContentActivityAutoBundle.builder(courseModuleId, instance, sectionId, moduleId, courseId, groupId).build(context));
        Answers.getInstance().logCustom(new CustomEvent("blt")
                .putCustomAttribute("action.resume", data.getData()));
    }

    public static void redirectionErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openWallComments(Context context, WallPostDTO post,
                                        String memberAvatar, int memberId) {
        ViewUtils.startActivityAnim(context, WallCommentsActivityAutoBundle.builder(post, memberAvatar, memberId).build(context));
    }

    public static void startStreamVideoPlayer(Context context, String url) {
        ViewUtils.startActivityAnim(context, VideoPlayerActivityAutoBundle.builder(url).build(context));
    }

    public static void launchPlayMarketToInstallUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.campus"));
        // Checking resolveActivity first avoids an ActivityNotFoundException on devices with no
        // app that handles market links; in that case nothing happens.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    public static void doLogoutWithConfirmation(Context context) {
        AlertUtil.alert(context,
                context.getResources().getString(R.string.login_page_confirmation_logout),
                context.getResources().getString(R.string.logout),
                (dialog, which) -> {
                    // The positive button logs out before the login screen starts. NEW_TASK |
                    // CLEAR_TASK clears the existing task so Back cannot return to signed-in
                    // screens, and "extra_skip_login" is passed as true.
                    CampusConfig.getInstance(context).getLoginController().logout();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("extra_skip_login", true);
                    context.startActivity(intent);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    public static void openPlacementPortal(Context context) {
        ViewUtils.startActivityAnim(context, new Intent(context, PlacementPortalActivity.class));
    }

    public static void openContainerLink(Context context) {
        String containerLink = CampusConfig.getInstance(context).getContainerLink();
        // A null link opens nothing. Otherwise openExternalBrowser still drops the link when the
        // device is offline.
        if (containerLink != null) {
            openExternalBrowser(context, containerLink);
        }
    }

}
