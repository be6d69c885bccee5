/*
 * Flattens a grades response into two lists. Included records are indexed by id plus type; each
 * data record's relationships are looked up there and copied into one new GradesIncludedDTO
 * through copyFrom. The result goes to the graded list if it has a score, otherwise to the
 * not-graded list. The instance is shared for the process, and sortData only appends, so callers
 * must call clear before sorting another response or old items stay. The getters return the live
 * internal lists.
 */
package com.ixletix.android.campus.util;

import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGradesHelper {

   /**
    * The key is the id string with the type appended directly, with no separator; copyIncludedDto
    * builds the same key from relationship data.
    */
   private Map<String, GradesIncludedDTO> mIncludedData = new HashMap<>();

   private List<GradesIncludedDTO> mSortedWithGradesList = new ArrayList<>();
   private List<GradesIncludedDTO> mSortedWithoutGradesList = new ArrayList<>();

   private static NewGradesHelper mNewGradesHelper;

   public static NewGradesHelper getInstance(){
      if(mNewGradesHelper == null){
         mNewGradesHelper = new NewGradesHelper();
      }
      return mNewGradesHelper;
   }

   public void sortData(CourseNewGradesDTO courseNewGradesDTO){
      // If any of the three parts is null, the call changes nothing.
      if(courseNewGradesDTO == null || courseNewGradesDTO.data == null || courseNewGradesDTO.included == null){
         return;
      }

      for ( GradesIncludedDTO includedDTO : courseNewGradesDTO.included ) {
         // Included records without attributes are not indexed, so relationships that point at
         // them copy nothing.
         if ( includedDTO.attributes == null ) continue;

         mIncludedData.put(includedDTO.id + includedDTO.type, includedDTO);
      }

      for ( GradesDataDTO dataDTO : courseNewGradesDTO.data ) {
         if (dataDTO.relationships == null) continue;

         // Related records are copied into the item in this order: grade item, response,
         // submission, category, calculation. What a later copy keeps or replaces is up to
         // copyFrom.
         GradesIncludedDTO item = new GradesIncludedDTO();
         GradesDataDTO.Relationships relationships = dataDTO.relationships;

         if(relationships.apGradeItem != null && relationships.apGradeItem.data != null){
            copyIncludedDto(relationships.apGradeItem.data, item);
         }

         if(relationships.apGradeItemResponse != null && relationships.apGradeItemResponse.data != null){
            copyIncludedDto(relationships.apGradeItemResponse.data, item);
         }

         if(relationships.assignmentSubmission != null && relationships.assignmentSubmission.data != null){
            copyIncludedDto(relationships.assignmentSubmission.data, item);
         }

         if(relationships.apGradeCategory != null && relationships.apGradeCategory.data != null){
            copyIncludedDto(relationships.apGradeCategory.data, item);
         }

         if(relationships.gradeCalculation != null && relationships.gradeCalculation.data != null){
            copyIncludedDto(relationships.gradeCalculation.data, item);
         }

         // Skipped when no related record supplied attributes, so data records that resolve to
         // nothing are dropped.
         if (item.attributes == null){
            continue;
         }

         // Only a null score counts as ungraded; a score of zero goes to the graded list.
         if ( item.attributes.score == null ){
            mSortedWithoutGradesList.add(item);
         } else {
            mSortedWithGradesList.add(item);
         }
      }
   }

   public void clear(){
      mIncludedData.clear();
      mSortedWithGradesList.clear();
      mSortedWithoutGradesList.clear();
   }

   public List<GradesIncludedDTO> getGraded(){
      return mSortedWithGradesList;
   }

   public List<GradesIncludedDTO> getNotGraded(){
      return mSortedWithoutGradesList;
   }

   private void copyIncludedDto(GradesDataDTO.Data key, GradesIncludedDTO dto){
      // Keys with no matching included record are ignored.
      GradesIncludedDTO value = mIncludedData.get(key.id + key.type);
      if( value != null ) dto.copyFrom(value);
   }

}
