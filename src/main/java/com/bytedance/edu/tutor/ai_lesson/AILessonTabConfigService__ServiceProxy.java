/*
 * Supplies a service manager with the tab config service: collectService maps the interface's full
 * class name to its implementation's name, and newInstance builds a fresh
 * AILessonTabConfigServiceImpl on each call.
 */
package com.bytedance.edu.tutor.ai_lesson;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class AILessonTabConfigService__ServiceProxy implements IServiceProxy<AILessonTabConfigService> {
    @Override
    public AILessonTabConfigService newInstance() {
        return new AILessonTabConfigServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.ai_lesson.AILessonTabConfigService","com.bytedance.edu.tutor.ai_lesson.AILessonTabConfigServiceImpl");
    }
}
