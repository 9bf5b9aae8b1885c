/*
 * Groups the patch classes that belong to one original class, named by className. addClass appends
 * each new PatchedClass once and raises hasUnsupportedClass as soon as WandTrick rejects one's
 * simple name. The flag is never cleared. findClass, getClassCount and getClassMap read the same
 * list, and fromName builds a PatchedClass from a slash-separated name.
 */
package com.bytedance.reparo.core.patch;

import com.bytedance.reparo.core.WandTrick;
import com.bytedance.reparo.core.utils.ListUtils;
import com.bytedance.reparo.core.utils.Matcher2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassPatchGroup {
    /**
     * 类名
     */
    public String className;

    /**
     * 补丁类列表
     */
    public List<PatchedClass> patchedClasses = new ArrayList<>();


    // 含有不支持的补丁类
    public boolean hasUnsupportedClass = false;


    public ClassPatchGroup(String className) {
        this.className = className;
    }


    /**
     *  添加补丁类，已存在则忽略。
     *  补丁类的全名需包含原类的名字。
     */
    public void addClass(PatchedClass f) {
        // The assert only runs when the JVM has assertions enabled, so in normal runs a mismatched
        // name is added without complaint.
        assert f.fullName.contains(className);
        // Duplicates are detected by the list's contains, so they follow PatchedClass.equals.
        if (patchedClasses.contains(f)) {
            return;
        }

        patchedClasses.add(f);
        if (!WandTrick.isSupported(f.simpleName)) {
            hasUnsupportedClass = true;
        }
    }

    public PatchedClass findClass(Matcher2<PatchedClass> matcher2) {
        return ListUtils.find(patchedClasses, matcher2);
    }

    public int getClassCount() {
        return patchedClasses.size();
    }


    /**
     * Builds a new map on every call; if two classes share a fullName, the later one in the list
     * wins.
     */
    public HashMap<String, PatchedClass> getClassMap() {
        HashMap<String, PatchedClass> ret = new HashMap<>();
        for (PatchedClass patchedClass : patchedClasses) {
            ret.put(patchedClass.fullName, patchedClass);
        }
        return ret;
    }


    /**
     * 由以"/"分隔的名称构造补丁类
     */
    public static PatchedClass fromName(String className) {
        // For "a/b/C" this gives simpleName "C" and groupName "b"; a name with no "/" makes index
        // [1] throw ArrayIndexOutOfBoundsException.
        String simpleTail = className.substring(className.lastIndexOf("/") + 1);
        PatchedClass patchedClass = new PatchedClass();
        patchedClass.simpleName = simpleTail;
        patchedClass.fullName = className;
        patchedClass.groupName = className.split("/")[1];
        return patchedClass;
    }
}
