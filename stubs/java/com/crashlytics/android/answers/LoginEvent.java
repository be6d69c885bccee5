// Stand-in for Answers' LoginEvent (com.crashlytics.android.answers, not served by any registry).
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
}
