/*
 * Walks two lessons of the course's second week, opened from the coursework list with CourseSteps.
 * card() finds the card fragment currently shown in a NativeContentActivity. The first test
 * answers a question card and a form card, submits the lesson, checks /gd_answers and
 * /form_answers, then resumes the chapter list to find it complete and the discussion showing the
 * answer. The second answers a case study question, checks /ch_submissions, and reopens the
 * segment to find it done with the answer shown. tap() runs the main looper after each click so
 * that the next tap is not ignored.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Lessons opened from the coursework list: a guided discussion answered, submitted and discussed; a case study answered. */
@RunWith(RobolectricTestRunner.class)
public class NativeContentActivityJobTest extends AppTest {
    private static final String VIEW = "Memory is not one \"system\": he kept skills but formed no new facts";
    private static final String ANSWER = "My first day at school, because I still remember the smell of the classroom";

    @Test
    public void answerSubmitAndSeeTheDiscussion() throws Exception {
        HomeActivity home = signIn();
        CourseSteps.openModule(CourseSteps.openCoursework(home, "Introduction to Psychology"),
                "Week 2: The brain", "Guided discussion: memory");
        // The module screen is built from the started intent with its own controller, so it can be
        // paused and stopped while the lesson runs and restarted and resumed later.
        ActivityController<CourseModuleContentActivity> moduleScreen =
                Robolectric.buildActivity(CourseModuleContentActivity.class, shadowOf(home).getNextStartedActivity());
        CourseModuleContentActivity module = show(moduleScreen);
        waitFor("the chapter list", () -> module.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        module.findViewById(R.id.continue_button).performClick();

        NativeContentActivity lesson = next(module, NativeContentActivity.class);
        // The chapter list is paused and stopped under the lesson, so the restart and resume below
        // bring it back as it would come back from the lesson.
        moduleScreen.pause().stop();
        tap(lesson.findViewById(R.id.next)); // the intro card is done once seen
        // card() fails the test if no fragment of this type has a view yet.
        NativeContentInputQuestionFragment question = card(lesson, NativeContentInputQuestionFragment.class);
        ((CounterInputLayout) question.getView().findViewById(R.id.edit_text)).getEditText().setText(ANSWER);
        // The answer is submitted on its own card before next moves on to the form card.
        tap(question.getView().findViewById(R.id.blt_submit_button));
        tap(lesson.findViewById(R.id.next));
        NativeContentInputFormFragment form = card(lesson, NativeContentInputFormFragment.class);
        // The form's submit button appears only once the form has loaded.
        waitFor("the reflection form", () -> form.getView().findViewById(R.id.submit_button).getVisibility() == View.VISIBLE);
        ((EditText) form.getView().findViewById(R.id.container).findViewById(R.id.edit_text)).setText("How unreliable memory is.");
        tap(form.getView().findViewById(R.id.submit_button));
        tap(lesson.findViewById(R.id.next));
        settle(); // each card's answers are sent whole, and the last one stored wins
        View submit = card(lesson, NativeContentSubmitFragment.class).getView();
        assertEquals(View.GONE, submit.findViewById(R.id.not_completed_cards).getVisibility()); // every card is done
        submit.findViewById(R.id.submit_button).performClick();
        // Submitting finishes the lesson activity at once, and the server is then polled for the
        // submitted flag.
        assertTrue(lesson.isFinishing());

        waitFor("the submitted answers", () -> answers().path("submitted").asBoolean());
        // cards[1] is the question card, after the intro card at index 0, and its first answer
        // must be ANSWER.
        assertEquals(ANSWER, answers().path("cards").path(1).path("answers").path(0).path("value").asText());
        assertEquals("How unreliable memory is.",
                server.state("/form_answers").path("201/form-reflection").path("12").path(0).path("answer").asText());

        // back on the chapter list the lesson is complete; the answered card opens with the discussion
        moduleScreen.restart().resume();
        // The continue button now shows the complete label.
        assertEquals(module.getString(R.string.native_content_complete),
                ((TextView) module.findViewById(R.id.continue_button)).getText().toString());
        // The question card is opened from the chapter list by its type label.
        CourseSteps.tapRow(module.findViewById(R.id.native_content_recycler),
                module.getString(R.string.native_content_type_input_question), false);
        NativeContentActivity discussion = next(module, NativeContentActivity.class);
        RecyclerView list = card(discussion, NativeContentInputQuestionFragment.class).getView().findViewById(R.id.discussion_recycler);
        // The discussion loads after the card opens, so the test waits for rows before it looks
        // for ANSWER.
        waitFor("the discussion", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertNotNull(CourseSteps.waitForRow(list, ANSWER));
    }

    @Test
    public void answerACaseStudyAndFindItDone() throws Exception {
        HomeActivity home = signIn();
        RecyclerView units = CourseSteps.openCoursework(home, "Introduction to Psychology");
        CourseSteps.openModule(units, "Week 2: The brain", "Case study: the patient H.M.");
        // Here the module screen is taken with next(), because this test does not pause and
        // restart it.
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        waitFor("the chapter list", () -> module.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        module.findViewById(R.id.continue_button).performClick();

        NativeContentActivity lesson = next(module, NativeContentActivity.class);
        tap(lesson.findViewById(R.id.next));
        settle(); // the card's submission, made when it is first seen, is what the answer goes to
        NativeContentInputQuestionFragment question = card(lesson, NativeContentInputQuestionFragment.class);
        ((CounterInputLayout) question.getView().findViewById(R.id.edit_text)).getEditText().setText(VIEW);
        tap(question.getView().findViewById(R.id.submit_button));
        // findValuesAsText collects every value field at any depth of the submissions state, so
        // the answer is found wherever it is stored.
        waitFor("the submission", () -> server.state("/ch_submissions").findValuesAsText("value").contains(VIEW));

        // opened again from the coursework list, the segment is done (no "continue" button) and the card shows the answer
        shadowOf(module).clickMenuItem(android.R.id.home);
        CourseSteps.tapRow(units, "Case study: the patient H.M.", false);
        CourseModuleContentActivity again = next(home, CourseModuleContentActivity.class);
        waitFor("the chapter list", () -> again.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        // A finished segment hides the continue button entirely instead of showing a complete
        // label.
        assertEquals(View.GONE, again.findViewById(R.id.continue_button).getVisibility());
        // The answered card is opened by its type label, which is a different string from the
        // guided discussion's.
        CourseSteps.tapRow(again.findViewById(R.id.native_content_recycler), again.getString(R.string.carnegie_hall_title_open_response), false);
        NativeContentActivity review = next(again, NativeContentActivity.class);
        EditText shown = ((CounterInputLayout) card(review, NativeContentInputQuestionFragment.class).getView()
                .findViewById(R.id.edit_text)).getEditText();
        assertEquals(VIEW, shown.getText().toString());
    }

    /** A button tap; ButterKnife ignores a second tap until the main looper has run. */
    private static void tap(View button) {
        button.performClick();
        idle();
    }

    private JsonNode answers() {
        // Guided discussion answers are read under the key gd-memory/2006, then user id 12.
        return server.state("/gd_answers").path("gd-memory/2006").path("12");
    }

    /**
     * Searches only the activity's top-level fragments, and the first of the given type that has a
     * view is returned. Otherwise the test fails with the type's name.
     */
    private static <T extends Fragment> T card(NativeContentActivity lesson, Class<T> type) {
        for (Fragment f : lesson.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " card shown");
    }
}
