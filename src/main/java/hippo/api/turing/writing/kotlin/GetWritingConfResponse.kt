/*
 * Carries the writing configuration reply: nested configs, Boolean switches, the current subtask's
 * index and name, and a required statusInfo, each bound by Gson to its annotated snake_case key.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property but statusInfo is nullable and defaults to null, so readers of a Boolean such as
 * writingEnable must treat null as a third case besides true and false.
 */
data class GetWritingConfResponse(
    @SerializedName("writing_opt_conf")               var writingOptConf: WritingOptionConf? = null,
    @SerializedName("writing_fb_conf")                var writingFbConf: WritingFbConf? = null,
    @SerializedName("rewrite_conf")                   var rewriteConf: RewriteConf? = null,
    @SerializedName("full_writing_limited")           var fullWritingLimited: Boolean? = null,
    @SerializedName("inspire_dialogue_enable")        var inspireDialogueEnable: Boolean? = null,
    @SerializedName("writing_enable")                 var writingEnable: Boolean? = null,
    @SerializedName("rating_conf")                    var ratingConf: RatingConf? = null,
    @SerializedName("current_subtask_idx")            var currentSubtaskIdx: Int? = null,
    @SerializedName("current_subtask_name")           var currentSubtaskName: String? = null,
    @SerializedName("status_info")                    var statusInfo: StatusInfo
) : Serializable
