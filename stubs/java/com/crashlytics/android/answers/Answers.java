// Stand-in for Answers (com.crashlytics.android.answers, not served by any registry): keeps the logged
// events in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers sInstance = new Answers();

    private final List<AnswersEvent<?>> mEvents = new ArrayList<>();

    public static Answers getInstance() {
        return sInstance;
    }

    public synchronized void logCustom(CustomEvent event) {
        mEvents.add(event);
    }

    public synchronized void logLogin(LoginEvent event) {
        mEvents.add(event);
    }
}
