// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.monitor.task): a load's task timings; nothing is read from it.
package com.bytedance.ies.bullet.service.monitor.task

class LoaderTasksPerfMetric
