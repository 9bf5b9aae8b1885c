/*
 * Pairs the EditService interface with EditServiceImpl, which lives in the login.service package
 * rather than in account; newInstance builds a new instance per call.
 */
package com.bytedance.edu.tutor.account;

import com.bytedance.edu.tutor.login.service.EditServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class EditService__ServiceProxy implements IServiceProxy<EditService> {
    @Override
    public EditService newInstance() {
        return new EditServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // The value must name the login.service class imported above, not a class in this package.
        map.put("com.bytedance.edu.tutor.account.EditService", "com.bytedance.edu.tutor.login.service.EditServiceImpl");
    }
}
