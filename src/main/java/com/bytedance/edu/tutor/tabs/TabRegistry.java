/*
 * Builds TabInfo entries from five fixed providers: getTabs empties a shared static list, refills
 * it through registerTabs, and returns a read-only view of it.
 */
package com.bytedance.edu.tutor.tabs;

import com.bytedance.edu.tutor.adapter.SearchScreenProvider;
import com.bytedance.edu.tutor.im.business.chatTab.ChatTabHomeTabProvider;
import com.bytedance.edu.tutor.login.mytab.MyTabModule;
import com.bytedance.edu.tutor.tab.tutor.TutorTabProvider;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.jalmeria.study.StudyTabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabRegistry {

    private static final List<TabInfo> tabs;

    static {
        MethodCollector.i(4273);
        tabs = new ArrayList<>();
        MethodCollector.o(4273);
    }

    public static List<TabInfo> getTabs() {
        MethodCollector.i(4171);
        // Clearing first stops repeated calls from piling up duplicate entries.
        tabs.clear();
        registerTabs();
        // This is a view, not a copy, so the next getTabs call rebuilds lists that were already
        // returned.
        List<TabInfo> unmodifiableList = Collections.unmodifiableList(tabs);
        MethodCollector.o(4171);
        return unmodifiableList;
    }

    static void registerTabs() {
        MethodCollector.i(4205);
        // The order of these adds is the order of the returned list.
        tabs.add(new StudyTabConfig());
        tabs.add(new MyTabModule());
        tabs.add(new SearchScreenProvider());
        tabs.add(new ChatTabHomeTabProvider());
        tabs.add(new TutorTabProvider());
        MethodCollector.o(4205);
	}
}
