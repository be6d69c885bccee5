/*
 * Carries a navigation target as public fields. Each of the three package-private constructors
 * sets the page type plus one group of fields: course details, a group, or wall details. Fields
 * outside that group keep their defaults of null or 0, so readers should rely only on the fields
 * the page type's constructor fills.
 */
package com.ixletix.android.campus.navigation;

import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.util.CampusConstants;

import java.io.Serializable;

public class RoutingDTO implements Serializable{
    public CampusConstants.LMSPageType pageType;
    public String courseName;
    public String shortName;
    public int courseId;
    public int sectionId;
    public int activeTab;

    /**
     * When groupDTO is set, serializing this object also requires GroupDTO to be Serializable, or
     * writing fails with NotSerializableException.
     */
    public GroupDTO groupDTO;

    public int wallFeed;
    public int wallContextId;
    public String wallType;

    RoutingDTO(CampusConstants.LMSPageType pageType, String courseName, String shortName, int courseId, int sectionId, int activeTab) {
        this.pageType = pageType;
        this.courseName = courseName;
        this.shortName = shortName;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.activeTab = activeTab;
    }

    RoutingDTO(CampusConstants.LMSPageType pageType, GroupDTO groupDTO) {
        this.pageType = pageType;
        this.groupDTO = groupDTO;
    }

    RoutingDTO(CampusConstants.LMSPageType pageType, int wallFeed, int wallContextId, String wallType) {
        this.pageType = pageType;
        this.wallFeed = wallFeed;
        this.wallContextId = wallContextId;
        this.wallType = wallType;
    }
}
