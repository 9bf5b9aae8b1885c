/*
 * Creates a new TypeWriterDispatcherImpl on every newInstance call, and collectService puts the
 * interface's fully qualified name, mapped to the implementation's, into the caller's map,
 * replacing any earlier entry.
 */
package com.bytedance.edu.tutor.stream;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class TypeWriterDispatcher__ServiceProxy implements IServiceProxy<TypeWriterDispatcher> {
    @Override
    public TypeWriterDispatcher newInstance() {
        return new TypeWriterDispatcherImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.stream.TypeWriterDispatcher", "com.bytedance.edu.tutor.stream.TypeWriterDispatcherImpl");
    }
}
