/*
 * Lists the lesson kinds, each with an int code from 0 to 29. The codes are the wire format:
 * through @SerializedName, Gson writes each constant as its quoted code, so Homework becomes "23"
 * in JSON. Code that holds a raw int uses findByValue to get the constant back, and getValue to go
 * the other way.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonKind {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    Concept(1),
    @SerializedName("2")
    Method(2),
    @SerializedName("3")
    Skill(3),
    @SerializedName("4")
    Ability(4),
    @SerializedName("5")
    Experiment(5),
    /**
     * Gson writes this constant as "6" from its annotation, not from its name, so its JSON form
     * does not depend on the name. findByValue(6) returns it.
     */
    @SerializedName("6")
    knowledge(6),
    @SerializedName("7")
    Evaluation(7),
    @SerializedName("8")
    SmartPractice(8),
    @SerializedName("9")
    WritingSkill(9),
    @SerializedName("10")
    ReadingQuestion(10),
    @SerializedName("11")
    Lecture(11),
    @SerializedName("12")
    Introduction(12),
    @SerializedName("13")
    Summary(13),
    @SerializedName("14")
    Sprint(14),
    @SerializedName("15")
    Synchronism(15),
    @SerializedName("16")
    Review(16),
    @SerializedName("17")
    QuestionTypePractice(17),
    @SerializedName("18")
    Topic(18),
    @SerializedName("19")
    Explanation(19),
    @SerializedName("20")
    Composite(20),
    @SerializedName("21")
    PersonalizedPractice(21),
    @SerializedName("22")
    StageTest(22),
    @SerializedName("23")
    Homework(23),
    @SerializedName("24")
    ClassTest(24),
    @SerializedName("25")
    ReviewTask(25),
    @SerializedName("26")
    ConsolidationPractice(26),
    @SerializedName("27")
    IntervalExercise(27),
    @SerializedName("28")
    ReviewQuiz(28),
    @SerializedName("29")
    SpecialExercise(29),
    ;

    private final int value;

    LessonKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Switches on the code directly rather than scanning values(). A new constant is therefore not
     * found here until a case is added, and any code without a case, such as 30, returns null. For
     * example, findByValue(8) returns SmartPractice, and SmartPractice.getValue() gives 8 again.
     */
    public static LessonKind findByValue(int value) {
        switch (value) {
            case 0:
                return UnKnown;
            case 1:
                return Concept;
            case 2:
                return Method;
            case 3:
                return Skill;
            case 4:
                return Ability;
            case 5:
                return Experiment;
            case 6:
                return knowledge;
            case 7:
                return Evaluation;
            case 8:
                return SmartPractice;
            case 9:
                return WritingSkill;
            case 10:
                return ReadingQuestion;
            case 11:
                return Lecture;
            case 12:
                return Introduction;
            case 13:
                return Summary;
            case 14:
                return Sprint;
            case 15:
                return Synchronism;
            case 16:
                return Review;
            case 17:
                return QuestionTypePractice;
            case 18:
                return Topic;
            case 19:
                return Explanation;
            case 20:
                return Composite;
            case 21:
                return PersonalizedPractice;
            case 22:
                return StageTest;
            case 23:
                return Homework;
            case 24:
                return ClassTest;
            case 25:
                return ReviewTask;
            case 26:
                return ConsolidationPractice;
            case 27:
                return IntervalExercise;
            case 28:
                return ReviewQuiz;
            case 29:
                return SpecialExercise;
            // Also reached for every negative code.
            default:
                return null;
        }
    }
}
