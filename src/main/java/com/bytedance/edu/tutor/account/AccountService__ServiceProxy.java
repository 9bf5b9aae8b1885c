/*
 * Pairs AccountService with AccountServiceImpl: collectService adds the name mapping to the given
 * map, and newInstance constructs a new AccountServiceImpl on each call.
 */
package com.bytedance.edu.tutor.account;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class AccountService__ServiceProxy implements IServiceProxy<AccountService> {
    @Override
    public AccountService newInstance() {
        return new AccountServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.account.AccountService", "com.bytedance.edu.tutor.account.AccountServiceImpl");
    }
}
