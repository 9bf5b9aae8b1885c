/*
 * Wraps the oral-calculation backend calls as suspend functions on a companion object, so callers
 * use them without creating an instance. Each public wrapper asks RpcService for a proxy of the
 * private OralCalApi interface and forwards its request object unchanged, returning the response
 * type that the matching interface method declares. No state is kept between calls, and the
 * wrappers need no call order. Every call obtains the proxy anew through getApi.
 */
package hippo.oral_cal.api.kotlin.rpc

import com.bytedance.rpc.RpcService
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType

import hippo.oral_cal.api.kotlin.GenerateOralCalExerciseRequest
import hippo.oral_cal.api.kotlin.GenerateOralCalExerciseResponse
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportListRequest
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportListResponse
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportRequest
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportResponse
import hippo.oral_cal.api.kotlin.GetTreeRequest
import hippo.oral_cal.api.kotlin.GetTreeResponse
import hippo.oral_cal.api.kotlin.GetUserConfRequest
import hippo.oral_cal.api.kotlin.GetUserConfResponse
import hippo.oral_cal.api.kotlin.OralCalConfigRequest
import hippo.oral_cal.api.kotlin.OralCalConfigResponse
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsRequest
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import hippo.oral_cal.api.kotlin.ReportEnterRequest
import hippo.oral_cal.api.kotlin.ReportEnterResponse
import hippo.oral_cal.api.kotlin.SetUserConfRequest
import hippo.oral_cal.api.kotlin.SetUserConfResponse
import hippo.oral_cal.api.kotlin.UploadOralCalExerciseReportRequest
import hippo.oral_cal.api.kotlin.UploadOralCalExerciseReportResponse

/**
 * Has no instance members, and everything callers use lives on the companion object.
 */
class OralCalApiService {
  companion object {

    // Obtains the RPC proxy for the service interface
    private suspend fun getApi(): OralCalApi = RpcService.getProxy(OralCalApi::class.java)
    
    /**
     * Like every wrapper below, its return type is inferred from the interface method, so changing
     * a response type there changes this signature too. Nothing here catches errors, so anything
     * the proxy throws reaches the caller.
     */
    suspend fun generateOralCalExerciseSync(req: GenerateOralCalExerciseRequest) = getApi().generateOralCalExercise(req)
    
    suspend fun getOralCalExerciseReportSync(req: GetOralCalExerciseReportRequest) = getApi().getOralCalExerciseReport(req)
    
    suspend fun getOralCalExerciseReportListSync(req: GetOralCalExerciseReportListRequest) = getApi().getOralCalExerciseReportList(req)
    
    suspend fun getTreeSync(req: GetTreeRequest) = getApi().getTree(req)
    
    /**
     * Paired by route with setUserConfSync: both sit under the same user_conf prefix and end in
     * get and set respectively.
     */
    suspend fun getUserConfSync(req: GetUserConfRequest) = getApi().getUserConf(req)
    
    suspend fun oralCalConfigSync(req: OralCalConfigRequest) = getApi().oralCalConfig(req)
    
    suspend fun oralCalOCRByPointsSync(req: OralCalOCRByPointsRequest) = getApi().oralCalOCRByPoints(req)
    
    suspend fun reportEnterSync(req: ReportEnterRequest) = getApi().reportEnter(req)
    
    suspend fun setUserConfSync(req: SetUserConfRequest) = getApi().setUserConf(req)
    
    /**
     * Follows the same one-line forwarding pattern as the wrappers above, so a request built here
     * passes through without any change.
     */
    suspend fun uploadOralCalExerciseReportSync(req: UploadOralCalExerciseReportRequest) = getApi().uploadOralCalExerciseReport(req)
    
    /**
     * Private, so only the companion's wrappers can reach it. getProxy receives this interface's
     * class object, and the three annotations on each method are the only per-endpoint data
     * supplied. Adding an endpoint therefore needs a method here carrying all three annotations,
     * plus a wrapper above.
     */
    private interface OralCalApi {

      // The route string starts with an escaped dollar sign, so Kotlin keeps a literal $ instead
      // of reading a string template. All ten routes here declare POST and pass SerializeType.JSON
      // with the same true flag.
      @f(a = "\$POST /hippo/oral_cal/v1/generate")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun generateOralCalExercise(req: GenerateOralCalExerciseRequest): GenerateOralCalExerciseResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/report/get")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun getOralCalExerciseReport(req: GetOralCalExerciseReportRequest): GetOralCalExerciseReportResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/report/list")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun getOralCalExerciseReportList(req: GetOralCalExerciseReportListRequest): GetOralCalExerciseReportListResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/tree")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun getTree(req: GetTreeRequest): GetTreeResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/user_conf/get")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun getUserConf(req: GetUserConfRequest): GetUserConfResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/config")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun oralCalConfig(req: OralCalConfigRequest): OralCalConfigResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/ocr_by_points")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun oralCalOCRByPoints(req: OralCalOCRByPointsRequest): OralCalOCRByPointsResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/report/enter")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun reportEnter(req: ReportEnterRequest): ReportEnterResponse
      
      @f(a = "\$POST /hippo/oral_cal/v1/user_conf/set")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun setUserConf(req: SetUserConfRequest): SetUserConfResponse
      
      // One of four methods under the report prefix, alongside get, list and enter. Each takes and
      // returns its own distinct request and response types.
      @f(a = "\$POST /hippo/oral_cal/v1/report/upload")
      @j(a = SerializeType.JSON)
      @h(a = true)
      suspend fun uploadOralCalExerciseReport(req: UploadOralCalExerciseReportRequest): UploadOralCalExerciseReportResponse
      

    }
    
  }
  
}
