/*
 * Ties IXSpaceControllerService to XSpaceControllerServiceImpl; each newInstance call constructs a
 * new object.
 */
package com.bytedance.edu.tutor.framework.base.report;

import com.bytedance.edu.tutor.report.XSpaceControllerServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IXSpaceControllerService__ServiceProxy implements IServiceProxy<IXSpaceControllerService> {

    @Override
    public IXSpaceControllerService newInstance() {
        return new XSpaceControllerServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // put overwrites any earlier entry under this interface name, and the strings must follow
        // class renames by hand.
        map.put("com.bytedance.edu.tutor.framework.base.report.IXSpaceControllerService", "com.bytedance.edu.tutor.report.XSpaceControllerServiceImpl");
    }
}
