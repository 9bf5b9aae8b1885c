/*
 * Reports an "item_show" tracking event for the answer module of three fragment types, sending
 * each AnswerDisplayType at most once per receiver. Each extension first stores an
 * elapsed-realtime timestamp on the receiver when that field is still 0. It then checks and adds
 * to the receiver's set of reported types, so duplicate calls return early. Only Loading, Success,
 * ReShoot and SeeAnalysis build a payload, and all three variants map them to the same status
 * strings. The QuestionResultFragment variant builds on getCardHandlerJson, skips empty Success
 * answers and also sends a "loading_time" event.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.os.SystemClock
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.solution.v3.QuestionResultFragment
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionResultFragment
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionResultFragmentV2
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import org.json.JSONObject

fun QuestionResultFragment.reportAnswerDisplay(answer: String?, answerDisplayType: AnswerDisplayType) {
    MethodCollector.i(8702);
    // A Success with no answer text returns before the timestamp or the set are touched, so a
    // later Success that carries content can still be reported.
    if (answer.isNullOrEmpty() && answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success) {
        MethodCollector.o(8702);
        return
    }
    // lastTime is set only while it is 0, so it keeps the time of the first call that passed the
    // guard above; loading_time is measured from that point.
    if (lastTime == 0L) {
        lastTime = SystemClock.elapsedRealtime();
    }
    // Membership in answerDisplayTypes is the only dedupe: a type already in the set sends
    // nothing.
    if (answerDisplayTypes.contains(answerDisplayType)) {
        MethodCollector.o(8702);
        return
    }
    answerDisplayTypes.add(answerDisplayType);
    // Types outside these four are still added to the set above but send no event.
    if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading || answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success || answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot || answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis) {
        // If getCardHandlerJson returns null, no status fields and no loading_time event are
        // produced, and item_show is tracked with a null payload.
        val reportExtra = getCardHandlerJson()
        if (reportExtra != null) {
            if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading) {
                reportExtra.put("answer_module_exposure_status", "answer_being_extracted")
            } else {
                reportExtra.put("answer_module_exposure_status", "answer_extraction_completed")
                // ReShoot maps to cannot_answered, SeeAnalysis to reference_analysis, and the only
                // remaining case here, Success, to extraction_success.
                reportExtra.put("answer_completed_status", when {
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot -> "answer_failed_cannot_answered"
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis -> "answer_failed_reference_analysis"
                    else -> "answer_extraction_success"
                })
                if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success) {
                    reportExtra.put("answer_completed_content", answer)
                }
                // Each distinct completion type sends its own loading_time once, e.g. lastTime
                // 10000 ms and now 12500 ms gives loading_time 2500.
                val reportExtra2 = getCardHandlerJson();
                if (reportExtra2 != null) {
                    reportExtra2.put("loading_type", "answer_extraction_time");
                    reportExtra2.put("loading_time", SystemClock.elapsedRealtime() - lastTime);
                }
                TutorEventTracker.trackEvent("loading_time", reportExtra2, null);
            }
            // item_type is added in both branches, so Loading and completion payloads carry it.
            reportExtra.put("item_type", "answer_module_exposure")
        }
        TutorEventTracker.trackEvent("item_show", reportExtra, null as JSONObject?, this.context)
    }
    MethodCollector.o(8702);
}

/**
 * Unlike the QuestionResultFragment variant, there is no empty-answer guard and no loading_time
 * event; the payload is a fresh JSONObject, so nothing is skipped for a missing card JSON.
 */
fun WrongQuestionResultFragment.reportAnswerDisplay(answer: String?, answerDisplayType: AnswerDisplayType) {
    MethodCollector.i(8770);
    // The first call's time is stored in scrollOffset, which this function never reads again.
    if (scrollOffset == 0L) {
        scrollOffset = SystemClock.elapsedRealtime();
    }
    if (displayTypes.contains(answerDisplayType)) {
        MethodCollector.o(8770);
        return
    }
    displayTypes.add(answerDisplayType)
    if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading || answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success || answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot || answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis) {
        val jSONObject = JSONObject()
        if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading) {
            jSONObject.put("answer_module_exposure_status", "answer_being_extracted")
        } else {
            jSONObject.put("answer_module_exposure_status", "answer_extraction_completed")
            jSONObject.put("answer_completed_status", when {
                answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot -> "answer_failed_cannot_answered"
                answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis -> "answer_failed_reference_analysis"
                else -> "answer_extraction_success"
            })
            if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success) {
                // org.json's put with a null value removes the key, so a Success with a null
                // answer sends no answer_completed_content.
                jSONObject.put("answer_completed_content", answer)
            }
        }
        jSONObject.put("item_type", "answer_module_exposure")
        TutorEventTracker.trackEvent("item_show", jSONObject, null as JSONObject?, this.context)
    }
    MethodCollector.o(8770);
}

/**
 * Follows the WrongQuestionResultFragment variant step for step, keeping its state in the
 * timestamp and answerDisplayTypes fields of WrongQuestionResultFragmentV2.
 */
fun WrongQuestionResultFragmentV2.reportAnswerDisplay(answer: String?, answerDisplayType: AnswerDisplayType) {
    MethodCollector.i(8821);
    // timestamp is set here as lastTime is in QuestionResultFragment, but this variant sends no
    // loading_time event.
    if (timestamp == 0L) {
        timestamp = SystemClock.elapsedRealtime();
    }
    if (answerDisplayTypes.contains(answerDisplayType)) {
        MethodCollector.o(8821);
        return
    }
    answerDisplayTypes.add(answerDisplayType);
    if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading || answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success || answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot || answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis) {
        val jSONObject = JSONObject()
        if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading) {
            jSONObject.put("answer_module_exposure_status", "answer_being_extracted")
        } else {
            jSONObject.put("answer_module_exposure_status", "answer_extraction_completed")
            jSONObject.put("answer_completed_status", when {
                answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot -> "answer_failed_cannot_answered"
                answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis -> "answer_failed_reference_analysis"
                else -> "answer_extraction_success"
            })
            if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success) {
                jSONObject.put("answer_completed_content", answer)
            }
        }
        jSONObject.put("item_type", "answer_module_exposure")
        TutorEventTracker.trackEvent("item_show", jSONObject, null as JSONObject?, this.context)
    }
    MethodCollector.o(8821);
}
