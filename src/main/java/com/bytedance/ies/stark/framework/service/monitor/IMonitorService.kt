package com.bytedance.ies.stark.framework.service.monitor

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

/**
 * 容器监控服务
 */
interface IMonitorService : IAutoService {

    /**
     * 根据ContainerView对象获取ContainerId
     * @param containerView 对应容器对象实例
     * @return 映射的ContainerId
     */
    fun getContainerIdsByView(containerView: View): List<String>

    /**
     * 根据ContainerView对象获取容器基本信息
     * @param containerView 对应容器对象实例
     * @return 容器基本信息
     */
    fun getContainerCommonByView(containerView: View): JSONObject

    /**
     * 根据ContainerView对象获取容器扩展信息
     * @param containerView 对应容器对象实例
     * @return 容器扩展信息
     */
    fun getContainerInfoByView(containerView: View): JSONObject

    /**
     * 根据ContainerId解析出ContainerView
     * @param containerId Container对应Id
     * @return 对应ContainerId的ContainerView对象实例
     */
    fun getViewByContainerId(containerId: String): View?
}
