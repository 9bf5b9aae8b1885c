// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): marks a service interface.
package com.bytedance.news.common.service.manager;

public interface IService {
}
