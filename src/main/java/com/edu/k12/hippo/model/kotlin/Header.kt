package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Message Header
 * @param group: 消费者组
 * @param topic: 消息所在Topic
 * @param partition: 消息所在分区
 * @param offset: 消费者offset
 * @param pSM: 发送方服务名
 * @param bornTime: 发送消息时间
 * @param delay: 发送到消费的时延
 * @param bornIP: 发送方ip
 * @param bornRegion: 发送方定位
 * @param extend: 扩展字段
 * @param logID: 请求id
 * @param eventName: 事件名称
 * @param tag: 事件标签
 */
data class Header (
    @SerializedName("Extend")
    var extend : Map<String, String>,

    @SerializedName("EventName")
    var eventName : String,

    @SerializedName("BornTime")
    var bornTime: Long,

    @SerializedName("Delay")
    var delay: Long,

    @SerializedName("BornRegion")
    var bornRegion : String,

    @SerializedName("PSM")
    var pSM : String,

    @SerializedName("BornIP")
    var bornIP : String,

    @SerializedName("LogID")
    var logID : String,

    @SerializedName("Tag")
    var tag: String,

    @SerializedName("Offset")
    var offset : Long,

    @SerializedName("Partition")
    var partition : String,

    @SerializedName("Topic")
    var topic: String,

    @SerializedName("Group")
    var group : String
) : Serializable
