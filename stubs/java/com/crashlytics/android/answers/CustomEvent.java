// Stand-in for Answers' CustomEvent (com.crashlytics.android.answers, not served by any registry).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    final String mName;

    public CustomEvent(String name) {
        mName = name;
    }
}
