/*
 * Registers the question search, page correction, wrong book, similar question and exercise routes
 * by putting route keys and class name strings into the caller's map. Each put needs a mutable
 * map. The keys are distinct, so where a put is placed does not affect the final contents.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$question_solution implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        // All routes here have both an activity entry and a "::model" entry. The two halves
        // of each pair are not placed next to each other.
        mapping.put("//search/v2::model", "com.bytedance.edu.tutor.roma.QuestionSearchV2SchemaModel");
        // The exercise and exercise summary routes point to classes in the solution.exercise
        // package, separate from the solution_v2 classes used by the search, page and correction
        // routes.
        mapping.put("//ai_exercise", "com.bytedance.edu.tutor.solution.exercise.ExerciseActivity");
        mapping.put("//page/v2::model", "com.bytedance.edu.tutor.roma.PageSearchV2ActivitySchemaModel");
        mapping.put("//corret/v2::model", "com.bytedance.edu.tutor.roma.PageCorrectV2SchemaModel");
        // Each class name is stored as a plain string; nothing here checks that the class exists.
        mapping.put("//wrongbook_detail_paged::model", "com.bytedance.edu.tutor.roma.WrongQuestionActivitySchemaModel");
        mapping.put("//wrongbook_detail_v2", "com.bytedance.edu.tutor.solution.solution_v2.WrongBookV2Activity");
        mapping.put("//question/similar", "com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity");
        mapping.put("//wrongbook_detail_paged", "com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionActivity");
        mapping.put("//wrongbook_detail_v2::model", "com.bytedance.edu.tutor.roma.WrongBookV2ActivitySchemaModel");
        mapping.put("//question/similar::model", "com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel");
        mapping.put("//corret/v2", "com.bytedance.edu.tutor.solution.solution_v2.PageCorrectV2Activity");
        mapping.put("//search/v2", "com.bytedance.edu.tutor.solution.solution_v2.QuestionSearchV2Activity");
        mapping.put("//ai_exercise_summary::model", "com.bytedance.edu.tutor.roma.ExerciseSummaryActivitySchemaModel");
        mapping.put("//ai_exercise::model", "com.bytedance.edu.tutor.roma.ExerciseActivitySchemaModel");
        mapping.put("//ai_exercise_summary", "com.bytedance.edu.tutor.solution.exercise.summary.ExerciseSummaryActivity");
        mapping.put("//page/v2", "com.bytedance.edu.tutor.solution.solution_v2.PageSearchV2Activity");
        // The unsuffixed "//wrongbook_detail" route names NoteBookActivity, distinct from the
        // classes for the "_v2" and "_paged" routes.
        mapping.put("//wrongbook_detail", "com.bytedance.edu.tutor.solution.notebook.NoteBookActivity");
        mapping.put("//wrongbook_detail::model", "com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel");
    }
}
