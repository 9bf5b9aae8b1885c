package hippo.common.frontier.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionKnowledgeMapTaskChange(@SerializedName("task_id") var taskId :Long,
                                        @SerializedName("action_time") var actionTime :Long,
                                        @SerializedName("event_type") var eventType :KnowledgeMapTaskEventType,
                                        @SerializedName("subject") var subject : Subject,
                                        @SerializedName("tree_id") var treeId :Long,
                                        @SerializedName("tree_name") var treeName :String,
                                        @SerializedName("new_expire_time") var newExpireTime :Long? = null,
                                        @SerializedName("left_time") var leftTime :Long? = null,
                                        @SerializedName("lesson_id") var lessonId :Long? = null) :Serializable
