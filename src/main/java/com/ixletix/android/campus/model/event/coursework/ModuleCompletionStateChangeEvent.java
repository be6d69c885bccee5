/*
 * Immutable record of three int ids and a completion status, all final and fixed by the single
 * constructor.
 */
package com.ixletix.android.campus.model.event.coursework;

public class ModuleCompletionStateChangeEvent {
  public final int moduleId;
  public final int sectionId;
  public final int courseId;
  public final int completionStatus;

  /**
   * Argument order is module, section, course, status; swapping two ints still compiles.
   */
  public ModuleCompletionStateChangeEvent(int moduleId, int sectionId, int courseId, int completionStatus) {
    this.moduleId = moduleId;
    this.sectionId = sectionId;
    this.courseId = courseId;
    this.completionStatus = completionStatus;
  }
}
