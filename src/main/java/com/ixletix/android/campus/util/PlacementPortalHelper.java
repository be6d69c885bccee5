/*
 * Reads a cached GraphQL student record and turns its placements into display values for a
 * placement portal: titles, sites, supervisors, specialist and advisor contacts, support contacts
 * and timeline status styling. The record is stored once through setData on the shared singleton.
 * Every lookup then calls getPlacements, which rebuilds a sorted list from that record, and
 * indexes into it with a caller-supplied placement position. Missing record parts mostly become
 * empty strings or null, but a position outside the list throws IndexOutOfBoundsException. The
 * nested enum maps raw status strings to a small set of timeline states and gives each state a
 * label, colour, help text and icon.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Color;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.FacultyAdvisorDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;
import com.ixletix.android.campus.model.login.PlacementSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacementPortalHelper {
    private static final PlacementPortalHelper mInstance = new PlacementPortalHelper();
    /**
     * Sorts placements by scheduledPlacementStartDate with the arguments swapped, so larger date
     * strings come first. If either date is null the pair is reported equal, and that pair stays
     * in its current relative order under the stable sort.
     */
    private static Comparator<PlacementDetails> ORDER = (PlacementDetails o1, PlacementDetails o2) -> {
        String date1 = o1.scheduledPlacementStartDate();
        String date2 = o2.scheduledPlacementStartDate();
        if (date1 != null && date2 != null) {
            // Case-insensitive comparison runs first; the case-sensitive compareTo only breaks
            // ties between strings that differ in letter case alone.
            int compare = String.CASE_INSENSITIVE_ORDER.compare(date2, date1);
            return compare == 0 ? date2.compareTo(date1) : compare;
        } else {
            return 0;
        }
    };

    /**
     * Only set through setData; until then, or after setData(null), every placement lookup sees an
     * empty list.
     */
    private StudentDetails data;

    private PlacementPortalHelper() {
    }

    /**
     * Eagerly created single instance, so all screens read the same stored student record.
     */
    public static PlacementPortalHelper getInstance() {
        return mInstance;
    }

    public void setData(StudentDetails data) {
        this.data = data;
    }

    /**
     * Returns a new list on every call, built from data.placements() and unwrapped to
     * PlacementDetails fragments, then sorted with ORDER. The getters below call it once or more
     * per lookup, so a placementPosition refers to this sorted order, not the server order.
     */
    public List<PlacementDetails> getPlacements() {
        List<PlacementDetails> placementDetails = new ArrayList<>();
        if (data != null) {
            List<StudentDetails.Placement> placements = data.placements();
            if (placements != null) {
                for (StudentDetails.Placement placement : placements) {
                    // Each placement is unwrapped through its fragments; a null fragment would be
                    // added to the list as null.
                    placementDetails.add(placement.fragments().placementDetails());
                }
                if (!placementDetails.isEmpty()) {
                    Collections.sort(placementDetails, ORDER);
                }
            }
        }
        return placementDetails;
    }

    /**
     * Null when there are no placements or the placement has no faculty advisor. A
     * placementPosition outside the list throws instead.
     */
    private FacultyAdvisorDetails getFacultyAdvisor(int placementPosition) {
        List<PlacementDetails> placements = getPlacements();
        if (placements != null && !placements.isEmpty()) {
            PlacementDetails placement = placements.get(placementPosition);
            if (placement != null && placement.facultyAdvisor() != null) {
                return placement.facultyAdvisor().fragments().facultyAdvisorDetails();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a multi-line address: an optional name line, the street line, then city, state and
     * zip joined by ", ". Null parts are skipped along with their separator. For example, address
     * "1 Main St", city "Springfield", state "IL" and no zip give "1 Main St\nSpringfield, IL, ".
     */
    public String getSiteAddress(SitesDetails siteDetails, boolean showsName) {
        if (siteDetails == null)
            return "";
        StringBuilder stringBuilder = new StringBuilder("");
        if (showsName) {
            stringBuilder.append(siteDetails.name()).append("\n");
        }
        if (siteDetails.address() != null) {
            stringBuilder.append(siteDetails.address()).append("\n");
        }
        if (siteDetails.city() != null) {
            stringBuilder.append(siteDetails.city()).append(", ");
        }
        if (siteDetails.state() != null) {
            stringBuilder.append(siteDetails.state()).append(", ");
        }
        if (siteDetails.zip() != null) {
            stringBuilder.append(siteDetails.zip());
        }

        return stringBuilder.toString();
    }

    public String getSupervisorName(int placementPosition, int supervisorPosition) {
        SupervisorDetails supervisor = getSupervisor(placementPosition, supervisorPosition);
        return supervisor == null ? "" : supervisor.name();
    }

    /**
     * Maps supervisorPosition 0, 1 and 2 to supervisor1, supervisor2 and supervisor3; any other
     * index, or an empty slot, yields null.
     */
    private SupervisorDetails getSupervisor(int placementPosition, int supervisorPosition) {
        List<PlacementDetails> placements = getPlacements();
        if (placements != null && !placements.isEmpty()) {
            switch (supervisorPosition) {
                case 0:
                    return placements.get(placementPosition).supervisor1() != null ? placements.get(placementPosition).supervisor1().fragments().supervisorDetails() : null;
                case 1:
                    return placements.get(placementPosition).supervisor2() != null ? placements.get(placementPosition).supervisor2().fragments().supervisorDetails() : null;
                case 2:
                    return placements.get(placementPosition).supervisor3() != null ? placements.get(placementPosition).supervisor3().fragments().supervisorDetails() : null;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    public String getSupervisorCredentials(int placementPosition, int supervisorPosition) {
        SupervisorDetails supervisor = getSupervisor(placementPosition, supervisorPosition);
        return supervisor == null ? "" : supervisor.credentials();
    }

    public String getSupervisorPhone(int placementPosition, int supervisorPosition) {
        SupervisorDetails supervisor = getSupervisor(placementPosition, supervisorPosition);
        return supervisor == null ? "" : supervisor.phone();
    }

    public String getSupervisorEmail(int placementPosition, int supervisorPosition) {
        SupervisorDetails supervisor = getSupervisor(placementPosition, supervisorPosition);
        return supervisor == null ? "" : supervisor.email();
    }

    /**
     * The three specialist getters return "" only when there are no placements or the placement
     * has no specialist. A present specialist's fields are returned as they are.
     */
    public String getSpecialistName(int placementPosition) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPosition);
        if (specialist == null)
            return "";
        return specialist.fragments().placementSpecialistDetails().name();
    }

    public String getSpecialistEmail(int placementPosition) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPosition);
        if (specialist == null)
            return "";
        return specialist.fragments().placementSpecialistDetails().email();
    }

    public String getSpecialistPhone(int placementPosition) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPosition);
        if (specialist == null)
            return "";
        return specialist.fragments().placementSpecialistDetails().phone();
    }

    /**
     * Calls getPlacements twice, so the list is built and sorted twice per lookup.
     */
    private PlacementDetails.PlacementSpecialist getPlacementSpecialist(int placementPosition) {
        if (getPlacements().isEmpty())
            return null;
        return getPlacements().get(placementPosition).placementSpecialist();
    }

    public String getAdvisorName(int placementPosition) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPosition);
        return advisor == null || advisor.name() == null ? "" : advisor.name();
    }

    public String getAdvisorEmail(int placementPosition) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPosition);
        return advisor == null || advisor.email() == null ? "" : advisor.email();
    }

    public String getAdvisorPhone(int placementPosition) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPosition);
        return advisor == null || advisor.phone() == null ? "" : advisor.phone();
    }

    public String getSiteLink(SitesDetails siteDetails) {
        return siteDetails == null ? "" : siteDetails.website();
    }

    /**
     * sitePosition indexes the compacted list from getPlacementSites, not the fixed site1..site3
     * slots. For example, with only site2 and site3 set, position 0 returns site2.
     */
    public SitesDetails getSite(int placementPosition, int sitePosition) {
        List<SitesDetails> sites = getPlacementSites(placementPosition);
        if (sites == null || sites.isEmpty()) {
            return null;
        } else {
            return getPlacementSites(placementPosition).get(sitePosition);
        }
    }

    /**
     * Collects the non-null site1, site2 and site3 in that order, so the result has 0 to 3 entries
     * and never contains nulls.
     */
    private List<SitesDetails> getPlacementSites(int placementPosition) {
        if (getPlacements().isEmpty())
            return new ArrayList<>();
        PlacementDetails placement = getPlacements().get(placementPosition);
        List<SitesDetails> sites = new ArrayList<>();
        if (placement.site1() != null) {
            sites.add(placement.site1().fragments().sitesDetails());
        }
        if (placement.site2() != null) {
            sites.add(placement.site2().fragments().sitesDetails());
        }
        if (placement.site3() != null) {
            sites.add(placement.site3().fragments().sitesDetails());
        }
        return sites;
    }

    public String getPlacementTitle(int placementPosition) {
        return getPlacements().isEmpty() ? "" : getPlacements().get(placementPosition).name();
    }

    /**
     * Counts only the filled site slots; getPlacementSites never returns null here, so the result
     * is 0 to 3.
     */
    public int getPlacementSitesCount(int placementPosition) {
        return getPlacementSites(placementPosition) == null ? 0 : getPlacementSites(placementPosition).size();
    }

    /**
     * Uses the first placement in ORDER's sorting. Street goes on its own line, and city, state
     * and zip are joined with ", " in the same way as getSiteAddress.
     */
    public String getPreferredAddress() {
        if (getPlacements().isEmpty())
            return "";
        PlacementDetails placement = getPlacements().get(0);
        StringBuilder siteAddressBuilder = new StringBuilder("");

        if (placement.preferredPlacementStreet() != null)
            siteAddressBuilder.append(placement.preferredPlacementStreet()).append("\n");
        if (placement.preferredPlacementCity() != null)
            siteAddressBuilder.append(placement.preferredPlacementCity()).append(", ");
        if (placement.preferredPlacementState() != null)
            siteAddressBuilder.append(placement.preferredPlacementState()).append(", ");
        if (placement.preferredPlacementZip() != null)
            siteAddressBuilder.append(placement.preferredPlacementZip());

        return siteAddressBuilder.toString();
    }

    /**
     * Prefers the support contact from CampusConfig and falls back to the bundled string resource
     * only when the config has none.
     */
    public String getSupportEmail(Context context) {
        PlacementSupport placementSupport = CampusConfig.getInstance(context).getPlacementSupport();
        return placementSupport != null ? placementSupport.getEmail() :
                context.getString(R.string.placement_support_email);
    }

    public String getSupportPhone(Context context) {
        PlacementSupport placementSupport = CampusConfig.getInstance(context).getPlacementSupport();
        return placementSupport != null ? placementSupport.getPhone() :
                context.getString(R.string.placement_support_phone);
    }

    public String getStaticMapUrl(String address) {
        return Utils.getStaticMapUrl(address);
    }

    /**
     * Unlike the other getters, this reads the first entry of the raw, unsorted data.placements(),
     * so it may belong to a different placement than getPreferredAddress uses.
     */
    public String getProgramTrack() {
        return data == null || data.placements() == null || data.placements().isEmpty() ? "" : data.placements().get(0).programTrack();
    }

    /**
     * Only String values are reformatted, from "yyyy-MM-dd HH:mm:ss" to "MMMM d, yyyy"; null or
     * any other type gives "".
     */
    public static String formatDate(Object date) {
        if (date instanceof String) {
            return DateUtils.getFormattedDateTime((String) date, "yyyy-MM-dd HH:mm:ss", "MMMM d, yyyy");
        } else {
            return "";
        }
    }

    /**
     * UNDEFINED has no raw status string mapped to it; the four static methods turn it into their
     * default or empty value.
     */
    public enum TimelineStatus {
        UNDEFINED, NOT_STARTED, PLACEMENT_IN_PROCESS, PRECEPTOR_AGREED, FACULTY_REVIEWING,
        DENIED, APPROVED, NO_LONGER_NEEDED, HOLD, REPLACED;
        /**
         * Several raw statuses share one state. For example, "Placed" and "Preceptor Agreed" both
         * become PRECEPTOR_AGREED, and seven review and confirmation variants become
         * FACULTY_REVIEWING.
         */
        private static Map<String, TimelineStatus> namesMap = new HashMap<>(3);

        static {
            namesMap.put("Not Started", NOT_STARTED);
            namesMap.put("Placement in Process", PLACEMENT_IN_PROCESS);
            namesMap.put("Preceptor Agreed", PRECEPTOR_AGREED);
            namesMap.put("Placed", PRECEPTOR_AGREED);
            namesMap.put("GU Reviewing", FACULTY_REVIEWING);
            namesMap.put("SC Reviewing", FACULTY_REVIEWING);
            namesMap.put("SC Approved", FACULTY_REVIEWING);
            namesMap.put("Faculty Reviewing", FACULTY_REVIEWING);
            namesMap.put("Faculty Approved", FACULTY_REVIEWING);
            namesMap.put("Pending Confirmation", FACULTY_REVIEWING);
            namesMap.put("Confirmed - Missing Items", FACULTY_REVIEWING);
            namesMap.put("Denied", DENIED);
            namesMap.put("Approved", APPROVED);
            namesMap.put("Confirmed", APPROVED);
            namesMap.put("Confirmed - Ready for GP", APPROVED);
            namesMap.put("No Longer Needed", NO_LONGER_NEEDED);
            namesMap.put("Replaced", REPLACED);
            namesMap.put("Placement Hold", HOLD);
        }

        /**
         * Exact, case-sensitive lookup; any string not in namesMap, including null, returns null.
         */
        public static TimelineStatus forValue(String value) {
            return namesMap.get(value);
        }

        public static String getStringName(TimelineStatus status) {
            if (status == null) {
                return "";
            }

            // DENIED shares the in-process label and PRECEPTOR_AGREED shares the
            // pending-confirmation label. NO_LONGER_NEEDED and REPLACED fall to the default and
            // give "".
            switch (status) {
                case UNDEFINED:
                    return "";
                case NOT_STARTED:
                    return "Pending Search";
                case PLACEMENT_IN_PROCESS:
                case DENIED:
                    return "Search in Process";
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING:
                    return "Pending Confirmation";
                case APPROVED:
                    return "Confirmed";
                case HOLD:
                    return "Placement on Hold";
                default:
                    return "";
            }
        }

        /**
         * null gives white; NO_LONGER_NEEDED, REPLACED and UNDEFINED fall to black. The other
         * states use the same groupings as getStringName.
         */
        public static int getStatusNameColor(TimelineStatus status) {
            if (status == null) {
                return Color.WHITE;
            }
            switch (status) {
                case NOT_STARTED:
                    return Color.parseColor("#e00000");
                case PLACEMENT_IN_PROCESS:
                case DENIED:
                    return Color.parseColor("#b8860b");
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING:
                    return Color.parseColor("#5d995d");
                case APPROVED:
                    return Color.parseColor("#1676D4");
                case HOLD:
                    return Color.parseColor("#d12c1a");
                default:
                    return Color.BLACK;
            }
        }

        /**
         * Returns 0 as "no resource" for null and for states without help text, so callers must
         * check before resolving it.
         */
        public static int getStatusHelpTextResId(TimelineStatus status) {
            if (status == null) {
                return 0;
            }
            switch (status) {
                case NOT_STARTED:
                    return R.string.placement_portal_pending_search;
                case PLACEMENT_IN_PROCESS:
                case DENIED:
                    return R.string.placement_portal_search_in_process;
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING:
                    return R.string.placement_portal_pending_confirmation;
                case APPROVED:
                    return R.string.placement_portal_confirmed;
                case HOLD:
                    return R.string.placement_portal_hold;
                default:
                    return 0;
            }
        }

        /**
         * DENIED shares the clock icon with the not-started and in-process states. States without
         * an icon return 0.
         */
        public static int getStatusIconResId(TimelineStatus status) {
            if (status == null) {
                return 0;
            }
            switch (status) {
                case NOT_STARTED:
                case PLACEMENT_IN_PROCESS:
                case DENIED:
                    return R.drawable.ic_clock;
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING:
                    return R.drawable.ic_timeline_location;
                case APPROVED:
                    return R.drawable.ic_check;
                case HOLD:
                    return R.drawable.ic_pause_circle_filled_black;
                default:
                    return 0;
            }
        }
    }
}
