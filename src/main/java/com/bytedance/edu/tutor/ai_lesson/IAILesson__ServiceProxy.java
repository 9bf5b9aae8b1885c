/*
 * Pairs IAILesson with AILessonImp for the service manager: collectService adds the
 * interface-to-implementation class name pair to the given map, and newInstance returns a new
 * AILessonImp each time.
 */
package com.bytedance.edu.tutor.ai_lesson;

import com.bytedance.edu.tutor.lesson.impl.AILessonImp;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IAILesson__ServiceProxy implements IServiceProxy<IAILesson> {
    @Override
    public IAILesson newInstance() {
        return new AILessonImp();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.ai_lesson.IAILesson","com.bytedance.edu.tutor.lesson.impl.AILessonImp");
    }
}
