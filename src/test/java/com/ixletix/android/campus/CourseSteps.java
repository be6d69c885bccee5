package com.ixletix.android.campus;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseworkFragment;

/** The user's way to a course's coursework list: toolbar "courses", the course row, the "Coursework" tab. */
public final class CourseSteps {
    private CourseSteps() {
    }

    /** Opens the course's coursework list ("All" tab) and returns its recycler once the units are shown. */
    public static RecyclerView openCoursework(HomeActivity home, String course) throws InterruptedException {
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        AppTest.idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = child(courses, CourseSelectionFragment.class).getView().findViewById(R.id.recycler_view);
        tapRow(list, course, false);
        Fragment hub = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        click(hub.getView(), hub.getString(R.string.menu_coursework));
        return units(home, false);
    }

    /** The unit list of the coursework tab "All" or "Downloaded", once it shows units. */
    public static RecyclerView units(HomeActivity home, boolean downloaded) throws InterruptedException {
        AppTest.idle();
        Fragment hub = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment page = hub.getChildFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof CourseworkFragment && f.getView() != null
                        && f.getArguments().getBoolean(CourseworkFragment.ARG_KEY_OFFLINE_ONLY) == downloaded)
                .findFirst().orElse(null);
        assertNotNull("coursework page", page);
        RecyclerView units = page.getView().findViewById(R.id.recycler_view);
        AppTest.waitFor("the units", () -> units.getAdapter() != null && units.getAdapter().getItemCount() > 0);
        return units;
    }

    /** Taps the unit row (it expands), then the module row; the module screen is started from the home activity. */
    public static void openModule(RecyclerView units, String unit, String module) throws InterruptedException {
        tapRow(units, unit, true);
        tapRow(units, module, false);
    }

    /** The first child of that type (not a subclass) among the fragment's children. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return first(parent.getChildFragmentManager(), type, parent);
    }

    /** The first fragment of that type (not a subclass) that the activity holds, such as a page of its pager. */
    public static <T extends Fragment> T child(FragmentActivity activity, Class<T> type) {
        return first(activity.getSupportFragmentManager(), type, activity);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T first(FragmentManager manager, Class<T> type, Object owner) {
        for (Fragment f : manager.getFragments()) {
            if (f.getClass() == type) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner);
    }

    /** Lays the list out, finds the row showing the text and taps it: a click, or a touch for expandable groups. */
    public static void tapRow(RecyclerView list, String text, boolean touch) throws InterruptedException {
        View row = waitForRow(list, text);
        if (touch) {
            float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            View view = find(row, text);
            while (view != row && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        AppTest.idle();
    }

    /** Lays the list out until a row shows the text; returns that row. */
    public static View waitForRow(RecyclerView list, String text) throws InterruptedException {
        AppTest.waitFor("row " + text, () -> {
            AppTest.layOut(list, 4000);
            return row(list, text) != null;
        });
        return row(list, text);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the view showing the text (case ignored), e.g. a tab title. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view showing " + text, view);
        view.performClick();
        AppTest.idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
