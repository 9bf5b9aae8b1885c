package com.bytedance.edu.tutor.solution.adapter

/**
 * One similar question in SimilarQuestionEntity's list; the result diff compares the lists by
 * equality and reads no member.
 */
class QuestionItem
