/*
 * Turns photo-search screen events into analytics reports. onEvent picks a branch by the event's
 * concrete type, builds that event's parameter map from the event and the view model, and hands it
 * to trackEvent. trackEvent adds shared context fields before sending everything through
 * PhotoSearchFacade.photoApi. Some branches only update the tracker's context fields and report
 * nothing. State shared across calls lives both here (entry fields, camera status, stay timer) and
 * in PhotoSearchConfig (the enable flags, the start timestamps and sourcePage, which serves as
 * photo_uuid and trace_id). Paired enter/leave events depend on call order: the enable flags let
 * only one leave through for each enter.
 */
package com.ixlaren.photo.process

import android.os.SystemClock
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.component.controller.ControllerState
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.BackgroundTimeTracker
import com.ss.android.agilelogger.ALog
import java.util.UUID

/**
 * Holds no lock. Each field below is volatile on its own, so a reader sees the latest write to
 * that field, but a group of fields written together by one event can be seen half-updated by
 * another thread.
 */
class PhotoSearchTracker(private val viewModel: PhotoSearchViewModel) {

    /**
     * Reported as enter_from on every event. It is set by CameraEnterEvent and may be replaced
     * later by PageSourceEvent.
     */
    @Volatile
    private var enterFrom: String

    /**
     * Set only by CameraEnterEvent. trackEvent adds it as sub_enter_from only when the check it
     * runs on this value passes.
     */
    @Volatile
    private var subEnterFrom: String

    /**
     * Starts as CameraDisable until a CameraStatusEvent arrives. Its value goes into camera_status
     * on the camera-level events, and it picks which click_button form EmptyEvent2 reports.
     */
    @Volatile
    private var cameraStatus: CameraStatus

    /**
     * Public and writable from outside, but written here only by CameraEnterEvent. It is sent as
     * page_name with every event.
     */
    @Volatile
    var pageName: String

    /**
     * Sent as camera_enter_method on every event. It stays empty until a CameraEnterEvent sets it.
     */
    @Volatile
    var cameraEnterMethod: String

    /**
     * Started on CameraEnterEvent and stopped after leave_camera is reported. Its
     * getBackgroundTimeSince result, measured from a stored elapsedRealtime stamp, becomes
     * stay_time.
     */
    private val stayTimer: BackgroundTimeTracker

    /**
     * Sent as before_search_id with every event. An empty string means no CameraEnterEvent has
     * arrived yet.
     */
    @Volatile
    private var beforeSearchId: String

    /**
     * Every string field starts empty, so events reported before CameraEnterEvent carry empty page
     * and entry fields instead of null.
     */
    init {
        MethodCollector.i(4622)
        this.pageName = ""
        this.cameraEnterMethod = ""
        this.enterFrom = ""
        this.subEnterFrom = ""
        this.cameraStatus = CameraStatus.CameraDisable
        this.stayTimer = BackgroundTimeTracker()
        this.beforeSearchId = ""
        MethodCollector.o(4622)
    }

    /**
     * Only one branch runs per event, chosen by its runtime type. An unmatched type reports
     * nothing. Each early return calls MethodCollector.o with the same number as the i call above,
     * so the pair is balanced on every exit path.
     */
    fun onEvent(event: PhotoSearchEvent) {
        MethodCollector.i(4767)
        // Sends the event's context to reportPageEnter. No analytics map is built for this event.
        if (event is ContextEvent) {
            PhotoSearchFacade.photoApi.reportPageEnter(event.context)
        } else if (event is CameraEnterEvent) {
            // Stores the entry context that trackEvent later reads, then starts the stay timer. It
            // must arrive before the camera events whose reports need these fields.
            this.pageName = event.pageName
            this.cameraEnterMethod = event.cameraEnterMethod
            this.enterFrom = event.fromPageName
            this.subEnterFrom = event.subEnterFrom
            this.beforeSearchId = event.beforeSearchId
            this.stayTimer.startTracking()
        } else if (event is PageSourceEvent) {
            this.enterFrom = event.fromPageName
        } else if (event is BooleanEvent) {
            // The isTrackingEnabled flag pairs enter_camera with leave_camera. Entering requires
            // true and sets it false; leaving requires false and sets it true. So a repeated
            // enter, or a leave with no enter, is dropped.
            if (!PhotoSearchConfig.isTrackingEnabled) {
                MethodCollector.o(4767)
                return
            }
            // Stored as the start point for the stay_time that leave_camera reports later.
            PhotoSearchConfig.sessionTimestamp = SystemClock.elapsedRealtime()
            // Only an enabled event starts a new sourcePage UUID. From here on, every report's
            // photo_uuid and trace_id carry the new id.
            if (event.enabled) {
                val photoUuid = UUID.randomUUID().toString()
                PhotoSearchConfig.sourcePage = photoUuid
            }
            // Cleared before the report is sent. A second BooleanEvent is then ignored until a
            // LeaveReasonEvent resets the flag.
            PhotoSearchConfig.isTrackingEnabled = false
            trackEvent("enter_camera", mutableMapOf(
                "camera_status" to this.cameraStatus.value,
                "search_type" to PhotoSearchConfig.resolveDetailTag(this.viewModel.searchMode, this.viewModel.controllerState != ControllerState.Multi)
            ))
        } else if (event is CameraStatusEvent) {
            // Changes camera_status on later reports only. Nothing is sent for this event itself.
            this.cameraStatus = event.cameraStatus
            ALog.i("PhotoSearchTracker", "PhotoSearchTracker_cameraStatus: " + this.cameraStatus)
        } else if (event is LeaveReasonEvent) {
            // Returns while the flag is still true, meaning no enter_camera is waiting to be
            // closed.
            if (PhotoSearchConfig.isTrackingEnabled) {
                MethodCollector.o(4767)
                return
            }
            // stay_time is measured from the sessionTimestamp that the matching enter_camera
            // stored.
            trackEvent("leave_camera", mapOf(
                "stay_time" to this.stayTimer.getBackgroundTimeSince(PhotoSearchConfig.sessionTimestamp).toString(),
                "camera_status" to this.cameraStatus.value,
                "leave_reason" to event.leaveReason
            ))
            // Stops the timer only after stay_time has been read, so the value sent still covers
            // the whole stay.
            this.stayTimer.stopTracking()
            PhotoSearchConfig.isTrackingEnabled = true
        } else if (event is BareEvent) {
            trackEvent("click_button", mapOf(
                "page_type" to "camera_prohibition",
                "camera_status" to this.cameraStatus.value,
                "button_type" to "authorize"
            ))
        } else if (event is EmptyEvent2) {
            // With the camera disabled, the report looks like the authorize button's
            // camera_prohibition click. Otherwise it describes the current sub page, with
            // included_picture_number fixed at "0".
            if (this.cameraStatus == CameraStatus.CameraDisable) {
                trackEvent("click_button", mapOf(
                    "page_type" to "camera_prohibition",
                    "camera_status" to this.cameraStatus.value,
                    "button_type" to "learning_record"
                ))
            } else {
                trackEvent("click_button", mapOf(
                    "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                    "camera_status" to this.cameraStatus.value,
                    "included_picture_number" to "0",
                    "button_type" to "learning_record"
                ))
            }
        } else if (event is SearchModeEvent) {
            // isReportEnabled does for enter_sub_camera and leave_sub_camera what
            // isTrackingEnabled does for the camera pair: enter needs true, leave needs false.
            if (!PhotoSearchConfig.isReportEnabled) {
                MethodCollector.o(4767)
                return
            }
            // GENERAL_CAMERA_QA never reports a sub-camera entry. It also leaves isReportEnabled
            // unchanged, so no leave is waiting for it.
            if (event.searchMode == SearchMode.GENERAL_CAMERA_QA) {
                MethodCollector.o(4767)
                return
            }
            // included_picture_info is the list's toString of the image ids, e.g. "[a1, b2]" for
            // two images, with included_picture_number "2".
            trackEvent("enter_sub_camera", mapOf(
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(event.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "included_picture_number" to this.viewModel.searchImages.size.toString(),
                "included_picture_info" to this.viewModel.searchImages.map { it.picId }.toString()
            ))
            // Timestamp later used for stay_time in leave_sub_camera. It is kept apart from
            // sessionTimestamp so the camera and sub-camera stays are timed separately.
            PhotoSearchConfig.pageTimestamp = SystemClock.elapsedRealtime()
            PhotoSearchConfig.isReportEnabled = false
        } else if (event is SearchModeLeaveEvent) {
            if (PhotoSearchConfig.isReportEnabled) {
                MethodCollector.o(4767)
                return
            }
            // Like the entry branch, this ignores GENERAL_CAMERA_QA and leaves the flag untouched
            // for that mode.
            if (event.searchMode == SearchMode.GENERAL_CAMERA_QA) {
                MethodCollector.o(4767)
                return
            }
            // Here sub_page_name comes from the mode of the leaving event, not the view model's
            // current mode, so it names the page being left.
            trackEvent("leave_sub_camera", mapOf(
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(event.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "included_picture_number" to this.viewModel.searchImages.size.toString(),
                "included_picture_info" to this.viewModel.searchImages.map { it.picId }.toString(),
                "confirm_picture_number" to event.albumPhotoNumber,
                "leave_reason" to event.leaveReason,
                "stay_time" to this.stayTimer.getBackgroundTimeSince(PhotoSearchConfig.pageTimestamp).toString()
            ))
            // Re-arms the flag so the next SearchModeEvent can report an entry again.
            PhotoSearchConfig.isReportEnabled = true
        } else if (event is ButtonClickEvent2) {
            // button_type and item_type both take event.buttonType.
            val params = mutableMapOf(
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "included_picture_number" to this.viewModel.searchImages.size.toString(),
                "included_picture_info" to this.viewModel.searchImages.map { it.picId }.toString(),
                "button_type" to event.buttonType,
                "item_type" to event.buttonType,
                "confirm_picture_number" to event.albumPhotoNumber,
                "manual_focus_time" to event.count.toString()
            )
            // prepare_duration and the three scan fields appear only when their sources are
            // non-null. With scanData absent, none of the obstruction keys is sent.
            if (event.extraId != null) {
                params.put("prepare_duration", event.extraId.toString())
            }
            val scanData = event.scanData
            if (scanData != null) {
                params.put("is_full_doc_display", if (scanData.isFullDisplay()) "1" else "0")
                params.put("edge_obstruct_status", scanData.getEdgeObstructStatus())
                params.put("corner_obstruct_status", scanData.getCornerObstructStatus())
            }
            // Every key in this map, sub_page_name included, overrides the value of the same name
            // that trackEvent would otherwise compute.
            trackEvent("click_button", params)
        } else if (event is ItemTextEvent) {
            // event.extra goes in as trackEvent's detailTag and becomes search_type, unless the
            // map already has a search_type key.
            trackEvent("item_show", mapOf(
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "item_type" to event.itemType,
                "text" to event.text
            ), event.extra)
        } else if (event is OptionalParamsEvent) {
            // Optional fields are added only when non-null. Which event name is used also depends
            // on which fields are present.
            val params2 = mutableMapOf(
                "item_type" to "photo_example",
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages)
            )
            val name = event.name
            if (name != null) {
                params2.put("example_way", name)
            }
            val duration = event.duration
            if (duration != null) {
                params2.put("loading_time", duration.toString())
            }
            val message = event.message
            if (message != null) {
                params2.put("example_tab", message)
            }
            val success = event.success
            if (success != null) {
                params2.put("loading_result", if (success) "success" else "fail")
            }
            // Only when both duration and success are present is this a loading_time report. For
            // example, duration 120 and success true give loading_time "120" and loading_result
            // "success". If either is null, it goes out as item_show.
            if (event.duration != null && event.success != null) {
                trackEvent("loading_time", params2)
            } else {
                trackEvent("item_show", params2)
            }
        } else if (event is ButtonEvent) {
            // A null extra is sent as an empty example_tab, so the key is always there.
            trackEvent("click_button", mapOf(
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "item_type" to "photo_example",
                "button_type" to event.buttonType,
                "example_tab" to (event.extra ?: "")
            ))
        } else if (event is EmptyEvent) {
            // The two new_photo_example events carry no sub_page_name of their own. trackEvent's
            // computed value is used for them.
            trackEvent("item_show", mapOf(
                "item_type" to "new_photo_example"
            ))
        } else if (event is ButtonClickEvent) {
            trackEvent("click_button", mapOf(
                "item_type" to "new_photo_example",
                "button_type" to event.buttonType
            ))
        } else if (event is PictureIdListTextEvent) {
            // enter_no_result and leave_no_result always give picture_from as "take_photo",
            // whatever the pictures' real source.
            trackEvent("enter_no_result", mapOf(
                "page_type" to "reject_recognition",
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id_list" to event.pictureIdList.toString(),
                "picture_from" to "take_photo",
                "text" to event.text,
                "included_picture_number" to this.viewModel.searchImages.size.toString()
            ))
        } else if (event is PictureListStayEvent) {
            trackEvent("leave_no_result", mapOf(
                "page_type" to "reject_recognition",
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id_list" to event.pictureIdList.toString(),
                "picture_from" to "take_photo",
                "stay_time" to event.stayTime,
                "leave_reason" to event.leaveReason,
                "included_picture_number" to this.viewModel.searchImages.size.toString()
            ))
            // A finished no-result stay starts a new sourcePage UUID. The following reports then
            // belong to a fresh photo_uuid and trace_id.
            if (event.finished) {
                val photoUuid2 = UUID.randomUUID().toString()
                PhotoSearchConfig.sourcePage = photoUuid2
            }
        } else if (event is PictureViewEvent) {
            // The enter/leave camera_confirm and camera_scan branches that follow copy event
            // fields as they are and keep no state. Unlike the camera and sub-camera pairs, they
            // add no ordering guard.
            trackEvent("enter_camera_confirm", mapOf(
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id" to event.pictureId,
                "picture_from" to event.pictureFrom,
                "is_first" to event.position.toString(),
                "included_picture_number" to this.viewModel.searchImages.size.toString()
            ))
        } else if (event is PictureLeaveEvent) {
            trackEvent("leave_camera_confirm", mapOf(
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id" to event.pictureId,
                "picture_from" to event.pictureFrom,
                "change_range" to event.fromCache.toString(),
                "stay_time" to event.stayTime,
                "loading_time" to event.loadingTime,
                "leave_reason" to event.leaveReason,
                "question_num" to event.retryCount.toString(),
                "change_range_cnt" to event.errorCode.toString(),
                "included_picture_number" to this.viewModel.searchImages.size.toString()
            ))
        } else if (event is PictureButtonEvent) {
            // query_id becomes an empty string when extraInfo is null. selection_range_ratio is
            // added only for a non-null ratio.
            val params3 = mutableMapOf(
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id" to event.pictureId,
                "picture_from" to event.pictureFrom,
                "button_type" to event.buttonType,
                "query_id" to (event.extraInfo ?: ""),
                "included_picture_number" to this.viewModel.searchImages.size.toString()
            )
            val ratio = event.ratio
            if (ratio != null) {
                params3.put("selection_range_ratio", ratio.toString())
            }
            trackEvent("click_button", params3)
        } else if (event is PictureSwipeEvent) {
            trackEvent("enter_camera_scan", mapOf(
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id" to event.pictureId,
                "picture_from" to event.pictureFrom,
                "is_first" to event.index.toString()
            ))
        } else if (event is PictureStayEvent) {
            trackEvent("leave_camera_scan", mapOf(
                "enter_mode" to this.viewModel.searchMode.value,
                "picture_id" to event.pictureId,
                "picture_from" to event.pictureFrom,
                "stay_time" to event.stayTime,
                "leave_reason" to event.leaveReason
            ))
        } else if (event is VlmDemoEvent) {
            // Read once here for photo_uuid. trackEvent writes the same sourcePage value into
            // photo_uuid again, so both agree unless sourcePage changes between the two reads.
            val photoUuid3 = PhotoSearchConfig.sourcePage
            val params4 = mutableMapOf(
                "page_name" to this.pageName,
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "photo_uuid" to photoUuid3,
                "loading_time" to event.elapsedMillis.toString(),
                "reject_result" to event.retryCount.toString(),
                "pic_size" to event.scaleX.toString(),
                "compressed_pic_size" to event.scaleY.toString(),
                "compressed_pic_base64_size" to event.alpha.toString(),
                "pic_resolution" to event.picResolution,
                "loading_type" to event.loadingType,
                "predict_cost" to event.startTime.toString(),
                "extra_param" to event.extraParam,
                "included_picture_number" to this.viewModel.searchImages.size.toString(),
                "search_type" to PhotoSearchConfig.resolveDetailTag(this.viewModel.searchMode, this.viewModel.controllerState != ControllerState.Multi)
            )
            // Each optional field below is added only when non-null. The numeric ones are
            // formatted with toString.
            val sourceTag = event.sourceTag
            if (sourceTag != null) {
                params4.put("detection_mode", sourceTag)
            }
            val sourceIndex = event.sourceIndex
            if (sourceIndex != null) {
                params4.put("is_fallback", sourceIndex.toString())
            }
            val sourceLabel = event.sourceLabel
            if (sourceLabel != null) {
                params4.put("orientation_model", sourceLabel)
            }
            val resultId = event.resultId
            if (resultId != null) {
                params4.put("query_origin_image_type", resultId)
            }
            val pageCount = event.pageCount
            if (pageCount != null) {
                params4.put("query_origin_image_width", pageCount.toString())
            }
            val questionCount = event.questionCount
            if (questionCount != null) {
                params4.put("query_origin_image_height", questionCount.toString())
            }
            // Reported under loading_time, the same name OptionalParamsEvent and DurationEvent
            // use. The two are told apart by the keys in the map, such as loading_type.
            trackEvent("loading_time", params4)
        } else if (event is QueryEvent) {
            trackEvent("click_button", mapOf(
                "query_id" to event.query_id,
                "cordinate" to event.cordinate
            ))
        } else if (event is LoadingTimeEvent) {
            // The event name comes from the event itself. Every nullable field is sent as an empty
            // string when null, so all keys are always present.
            trackEvent(event.eventKey, mapOf(
                "photo_uuid" to PhotoSearchConfig.sourcePage,
                "time_cost" to event.timeCost.toString(),
                "process_cost" to event.processCost.toString(),
                "orginal_kb" to event.orginalKb.toString(),
                "base_size" to event.baseSize.toString(),
                "base64_size" to event.base64Size.toString(),
                "resolution" to event.resolution,
                "status" to event.status,
                "image_type" to (event.imageType ?: ""),
                "search_type" to (event.searchType ?: ""),
                "fall_back" to (event.fallBack?.toString() ?: ""),
                "width" to (event.width?.toString() ?: ""),
                "height" to (event.height?.toString() ?: ""),
                "search_tab" to (event.search_tab ?: "")
            ))
        } else if (event is SearchValue) {
            // nothing is reported for this event
        } else if (event is DurationEvent) {
            trackEvent("loading_time", mutableMapOf(
                "page_name" to this.pageName,
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages),
                "photo_uuid" to PhotoSearchConfig.sourcePage,
                "loading_time" to event.duration.toString(),
                "loading_type" to "camera_available",
                "search_type" to PhotoSearchConfig.resolveDetailTag(this.viewModel.searchMode, this.viewModel.controllerState != ControllerState.Multi)
            ))
        } else if (event is ParamsEvent) {
            // The caller's params are added after photo_uuid, so a photo_uuid key in event.params
            // replaces the one set here.
            val params5 = mutableMapOf<String, String>()
            params5.put("photo_uuid", PhotoSearchConfig.sourcePage)
            val extraParams5 = event.params
            if (extraParams5 != null) {
                params5.putAll(extraParams5)
            }
            // enter_page and leave_page differ only in the event name. Both send photo_uuid plus
            // whatever the event carries.
            trackEvent("enter_page", params5)
        } else if (event is ExtraParamsEvent) {
            val params6 = mutableMapOf<String, String>()
            params6.put("photo_uuid", PhotoSearchConfig.sourcePage)
            val extraParams6 = event.params
            if (extraParams6 != null) {
                params6.putAll(extraParams6)
            }
            trackEvent("leave_page", params6)
        } else if (event is ButtonParamsEvent) {
            val mutableParams = mutableMapOf(
                "photo_uuid" to PhotoSearchConfig.sourcePage,
                "button_type" to event.buttonType,
                "page_name" to this.pageName,
                "sub_page_name" to PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages)
            )
            // Copies the caller's map key by key, turning null values into empty strings. Keys
            // that match a built-in one, like button_type or page_name, overwrite it.
            val paramsMap = event.params
            if (paramsMap != null) {
                for (str in paramsMap.keys) {
                    var showName = paramsMap[str]
                    if (showName == null) {
                        showName = ""
                    }
                    mutableParams.put(str, showName)
                }
            }
            trackEvent("click_button", mutableParams)
        } else if (event is MapEvent) {
            val mutableParams2 = mutableMapOf(
                "photo_uuid" to PhotoSearchConfig.sourcePage
            )
            val paramsMap2 = event.params
            if (paramsMap2 != null) {
                for (str2 in paramsMap2.keys) {
                    var showName2 = paramsMap2[str2]
                    if (showName2 == null) {
                        showName2 = ""
                    }
                    mutableParams2.put(str2, showName2)
                }
            }
            // Same copying rule as above. Only photo_uuid is set ahead of the caller's keys.
            trackEvent("enter_sub_page", mutableParams2)
        } else if (event is ProcessEvent) {
            PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages)
            // time_consuming takes the event's startTime value as is.
            val params7 = mutableMapOf(
                "process_type" to event.processType,
                "time_consuming" to event.startTime.toString()
            )
            // Extra entries are merged after process_type and time_consuming, so a matching key
            // here replaces them, and null values become empty strings.
            val paramsMap3 = event.extraParam
            if (paramsMap3 != null) {
                for (str3 in paramsMap3.keys) {
                    var showName3 = paramsMap3[str3]
                    if (showName3 == null) {
                        showName3 = ""
                    }
                    params7.put(str3, showName3)
                }
            }

            trackEvent("photo_process", params7)
        }
        MethodCollector.o(4767)
    }

    /**
     * Builds the shared context fields first and then puts params over them. Any key in params
     * wins over the context value of the same name. detailTag sets search_type only when params
     * has no search_type of its own.
     */
    fun trackEvent(eventName: String, params: Map<String, String>, detailTag: String? = null) {
        MethodCollector.i(4833)
        // Each parameter is logged at debug level before the merge, so the log shows the event's
        // own fields, not the full map that is sent.
        for (entry in params.entries) {
            ALog.d("PhotoSearchTracker", entry.key + " = " + entry.value)
        }
        val finalParams = HashMap<String, String>()
        finalParams.put("page_name", this.pageName)
        finalParams.put("camera_enter_method", this.cameraEnterMethod)
        finalParams.put("general_type", "camera")
        // trace_id and photo_uuid are both sourcePage, so they change together whenever a new UUID
        // is generated.
        finalParams.put("trace_id", PhotoSearchConfig.sourcePage)
        finalParams.put("photo_uuid", PhotoSearchConfig.sourcePage)
        finalParams.put("sub_page_name", PhotoSearchConfig.resolveSearchTag(this.viewModel.searchMode, this.viewModel.isNotMultiController(), this.viewModel.searchImages))
        finalParams.put("enter_mode", this.viewModel.searchMode.value)
        finalParams.put("enter_from", this.enterFrom)
        // These three flags come from view-model booleans, sent as "1"/"0" or as "front"/"back".
        finalParams.put("orientation", if (this.viewModel.isInitialized) "1" else "0")
        finalParams.put("is_support_switch", if (this.viewModel.hasPendingSearch) "1" else "0")
        finalParams.put("current_camera", if (this.viewModel.isSubmitted) "front" else "back")

        if (com.bytedance.ies.bullet.kit.resourceloader.c.d.a.b(this.subEnterFrom)) {
            finalParams.put("sub_enter_from", this.subEnterFrom)
        }

        // A non-null detailTag is used as it is. Otherwise search_type is computed from the
        // current mode and controller state.
        if (detailTag != null) {
            finalParams.put("search_type", detailTag)
        } else {
            val tag: String
            if (this.viewModel.searchMode != SearchMode.WRONGBOOK && this.viewModel.searchMode != SearchMode.AI_GEN_QUESTIONS) {
                tag = PhotoSearchConfig.resolveDetailTag(this.viewModel.searchMode, this.viewModel.controllerState != ControllerState.Multi)
            } else {
                // For WRONGBOOK and AI_GEN_QUESTIONS, search_type is "whole_page" when the
                // controller is Multi and "single" otherwise. All other modes go through
                // resolveDetailTag, with true when the controller is not Multi.
                tag = if (this.viewModel.controllerState == ControllerState.Multi) "whole_page" else "single"
            }
            finalParams.put("search_type", tag)
        }

        finalParams.put("progressType", CameraSettingsHelper.instance.getCameraType())
        finalParams.put("before_search_id", this.beforeSearchId)
        // Putting params last is what lets each event override any shared field above.
        finalParams.putAll(params)

        // The merged map is handed to photoApi under the given event name.
        PhotoSearchFacade.photoApi.trackEvent(eventName, finalParams)
        MethodCollector.o(4833)
    }
}
