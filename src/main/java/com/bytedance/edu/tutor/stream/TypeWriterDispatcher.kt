package com.bytedance.edu.tutor.stream

import com.bytedance.news.common.service.manager.IService
import kotlin.jvm.Throws
import org.json.JSONException

interface TypeWriterDispatcher : IService {

  /**
   * 追加一个流式任务
   *
   * @param streamTask 流式任务
   */
  fun appendNewStreamTask(streamTask: StreamTask)

  /**
   * 获取是否存在某个流式任务
   *
   * @param taskId 任务id
   * @return 是否存在
   */
  fun contains(taskId: String): Boolean

  /**
   * 结束一个流式任务
   *
   * @param taskId 任务id
   */
  fun finishChunkTask(taskId: String)

  /**
   * 打断流式任务
   *
   * @param taskId 任务id
   * @param clearToEndTypeInfo 是否清空到结束的排版内容
   */
  fun interruptTask(taskId: String, clearToEndTypeInfo: Boolean)


  /**
   * 该任务是否已有排版内容（已开始排版）
   *
   * @param taskId 任务id
   */
  fun isTaskHasContent(taskId: String): Boolean

  /**
   * 该任务是否被打断
   *
   * @param taskId 任务id
   * @return 是否被打断
   */
  fun isTaskInterrupted(taskId: String): Boolean

  /**
   * 该任务是否的think是否片段输入完
   *
   * @param taskId 任务id
   * @return is片段输入完（片段结束标识输入完毕是不一样的）
   */
  fun isTaskThinkChunkEnd(taskId: String): Boolean

  /**
   * 手动终止一个排版任务
   *
   * @param taskId 任务id
   */
    suspend fun manualFinishTypeTask(taskId: String)

  /**
   * 设置流式任务观察者
   *
   * @param taskId 任务id
   * @param observer 任务观察者
   */
  fun observer(taskId: String, observer: TaskObserver2)

  /**
   * 暂停排版
   *
   * @param taskId 任务id
   */
  fun pauseTask(taskId: String)

  /**
   * 回收观察者
   *
   * @param taskId 任务id
   * @param observer 观察者
   */
  fun recyclerObserver(taskId: String, observer: TaskObserver2)

  /**
   * 回收任务
   *
   * @param taskId 任务id
   * @param toEnd 若为true，则会把剩余的排版任务进行排版直至结束，且在排版完成控制器之后，回收任务，视为某个任务的结束，仍然可以查询并处理其他的任务
   */
  fun recyclerTask(taskId: String, toEnd: Boolean)

  /**
   * 恢复排版
   *
   * @param taskId 任务id
   */
  fun resumeTask(taskId: String)

  /**
   * 开始一个以本地数据驱动的排版流程
   *
   * @param taskId 任务id
   */
  suspend fun startLocalStreamTask(
    taskId: String,
    thinkData: String,
    contentData: String,
    chunkContentTypeSpeed: Float,
    chunkThinkTypeSpeed: Float,
    latency: Long,
    callback: (Boolean) -> Unit
  )

  /**
   * 驱动一个以云端流式输入的排版流程
   *
   * @param taskId 任务id
   * @param type 文本类型
   * @param content 内容
   * @param status 流式状态
   * @param chunkId 流式片段id
   */
  @Throws(JSONException::class)
  suspend fun updateStreamTask(
    taskId: String,
    type: StreamType,
    content: String,
    status: StreamStatus,
    chunkId: String
  )
}
