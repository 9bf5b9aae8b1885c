/*
 * Ties the ISearchV2Refactor interface to SearchV2ExperimentImpl: newInstance builds a new
 * implementation on each call, and collectService records the same pair by fully qualified class
 * name.
 */
package com.bytedance.edu.tutor.question;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class ISearchV2Refactor__ServiceProxy implements IServiceProxy<ISearchV2Refactor> {
  @Override
  public ISearchV2Refactor newInstance() {
    return new SearchV2ExperimentImpl();
  }

  @Override
  public void collectService(Map<String, String> proxyMap) {
    proxyMap.put("com.bytedance.edu.tutor.question.ISearchV2Refactor", "com.bytedance.edu.tutor.question.SearchV2ExperimentImpl");
  }
}
