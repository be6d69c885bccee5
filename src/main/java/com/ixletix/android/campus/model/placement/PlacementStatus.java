/*
 * Wraps one placement timeline status. The four getters pass that status to static lookups on
 * PlacementPortalHelper.TimelineStatus to get its name, help text, colour and icon. hasAction
 * reports true only when the status is APPROVED and the preceptorship date check passes, and the
 * NAMES list can let a program pass that check.
 */
package com.ixletix.android.campus.model.placement;

import android.content.Context;

import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.PlacementPortalHelper;

import java.util.Arrays;

public class PlacementStatus {
    private PlacementPortalHelper.TimelineStatus timelineStatus;
    /**
     * Exact, case-sensitive strings tested by checkProgramTrackList. The last two entries differ
     * only by a space, so both spellings match.
     */
    private final String NAMES[] = {
            "Nurse Midwifery/Women's Health Nurse Practitioner",
            "Women's Health Nurse Practitioner",
            "AG-ACNP/CNS",
            "AG-ACNP",
            "AG- ACNP"
    };

    public PlacementStatus(PlacementPortalHelper.TimelineStatus timelineStatus) {
        this.timelineStatus = timelineStatus;
    }

    public String getTimelineStatusName() {
        return PlacementPortalHelper.TimelineStatus.getStringName(timelineStatus);
    }

    public int getTimelineStatusTextResId() {
        return PlacementPortalHelper.TimelineStatus.getStatusHelpTextResId(timelineStatus);
    }

    public int getTimelineStatusNameColor() {
        return PlacementPortalHelper.TimelineStatus.getStatusNameColor(timelineStatus);
    }

    public int getTimelineStatusIconId() {
        return PlacementPortalHelper.TimelineStatus.getStatusIconResId(timelineStatus);
    }

    private boolean checkProgramTrackList(String programTrack) {
        return programTrack != null && Arrays.asList(NAMES).contains(programTrack);
    }

    /**
     * When preceptorshipDate is null, the result depends only on whether program appears in NAMES;
     * programTrack is used only for the "FNP II" window.
     */
    public boolean hasAction(Context context, String program, String programTrack, String preceptorshipDate) {
        boolean isAction = false;
        boolean isPreceptorshipDateValid = false;
        if (preceptorshipDate == null) {
            isPreceptorshipDateValid = checkProgramTrackList(program);
        } else {
            // The date is parsed with the given pattern and the context's timezone handling, then
            // turned into an interval. A non-negative interval passes directly.
            long timeInMillis = DateUtils.getTimeIntervalMs(DateUtils.getDateTimeWithTimezonesInMs(context, preceptorshipDate, "yyyy-MM-dd HH:mm:ss"));
            isPreceptorshipDateValid = timeInMillis >= 0 || checkProgramTrackList(program);
            if (!isPreceptorshipDateValid) {
                // four weeks, or two weeks for the "FNP II" track
                long validDate = 2419200000L;
                // Matched case-insensitively, so "fnp ii" also gets the shorter window.
                if (programTrack != null && programTrack.equalsIgnoreCase("FNP II")) {
                    validDate = 1209600000L;
                }
                // The boundary counts as valid because the test is not-greater-than. For example,
                // an interval of -10 days (-864000000 ms) passes the 2419200000 ms window, while
                // -20 days (-1728000000 ms) fails the 1209600000 ms FNP II window.
                isPreceptorshipDateValid = !(Math.abs(timeInMillis) > (validDate));
            }
        }
        if (timelineStatus == PlacementPortalHelper.TimelineStatus.APPROVED && isPreceptorshipDateValid) {
            isAction = true;
        }
        return isAction;
    }
}
