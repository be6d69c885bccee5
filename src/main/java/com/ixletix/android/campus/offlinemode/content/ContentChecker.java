/*
 * Passes content through each registered IContentChecker in turn, handing each one the previous
 * checker's output, and returns the final text. Checkers are listed by class in a static set. A
 * fresh instance of each is made by reflection on every call.
 */
package com.ixletix.android.campus.offlinemode.content;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.offlinemode.content.checker.KalturaPlayButtonChecker;

import java.util.HashSet;
import java.util.Set;

public class ContentChecker {

    private static ContentChecker _instance;

    /**
     * A HashSet keeps no fixed order, so with more than one checker their running order is
     * undefined.
     */
    private static final Set<Class<? extends IContentChecker>> CHECKERS = new HashSet<>();
    static {
        CHECKERS.add(KalturaPlayButtonChecker.class);
    }

    /**
     * Singleton instance.
     */
    public static ContentChecker getInstance() {
        if (_instance == null) {
            _instance = new ContentChecker();
        }
        return _instance;
    }

    /**
     * Constructor.
     */
    private ContentChecker() {

    }

    /**
     * Check the content.
     *
     * @param content content to check, may be null
     *
     * @return the content after all checkers have run on it
     */
    public String checkContent(@Nullable String content) {
        // Null and empty content are returned as given, so no checker ever sees them.
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        String checkedContent = content;
        for (Class contentCheckerClass : CHECKERS) {
            try {
                // newInstance needs an accessible no-argument constructor. A class that fails to
                // instantiate is skipped, and the text passes on unchanged.
                checkedContent = ((IContentChecker)contentCheckerClass.newInstance()).onCheckContent(checkedContent);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return checkedContent;
    }
}
