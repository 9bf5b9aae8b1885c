/*
 * Turns a flat list of PluginModule objects into display structures: filtered and ordered lists,
 * groups that share a group name, and category sections each headed by a
 * CategoryTitlePluginModule. groupModules takes the list-of-groups shape that getModuleGroups
 * returns and arranges those groups under category titles. AlphabeticalComparator supplies the
 * order used by the sorting helpers.
 */
package com.bytedance.ies.stark.plugin

object PluginModuleManger {
    fun getInstanceModules(
        modules: List<PluginModule>,
        target: Any,
        type: PluginModule.Type
    ): List<PluginModule> {
        // The target is assigned before isValid is read, so the validity check sees the new
        // target.
        return getTypeModules(modules, type).onEach {
            it.target = target
        }.filter {
            it.isValid
        }.toSortedSet(AlphabeticalComparator()).toList()
    }

    /**
     * For example, A(group "x"), B(no group), C(group "x") gives [[A, C], [B]]; modules without an
     * entry are dropped, and a null list gives an empty result.
     */
    fun getModuleGroups(modules: List<PluginModule>?): List<List<PluginModule>> {
        val groupList = mutableListOf<MutableList<PluginModule>>()
        modules?.forEach { module ->
            if (module.hasEntry()) {
                val entryName = module.getGroupName()
                if (entryName.isNullOrEmpty()) {
                    groupList.add(mutableListOf(module))
                } else {
                    // Joins the first group whose head has the same group name, so a group keeps
                    // the order in which its modules first appeared.
                    val isExist = groupList.firstOrNull { it.size > 0 && it[0].getGroupName() == module.getGroupName() }
                    if (isExist == null) {
                        groupList.add(mutableListOf(module))
                    } else {
                        isExist.add(module)
                    }
                }
            }
        }
        return groupList
    }

    //    所有模块里面，仅返回指定类型的
    fun getTypeModules(
        modules: List<PluginModule>,
        type: PluginModule.Type
    ): List<PluginModule> {
        return modules.filter {
            it.type == type
        }.toList()
    }

    /**
     * Sorts by ascending order index; for equal indexes it puts the larger plugin name first, so
     * indexes 2 and 5 give -3 and names "b" and "a" give -1. It never returns 0.
     */
    class AlphabeticalComparator : Comparator<PluginModule> {
        override fun compare(left: PluginModule, right: PluginModule): Int {
            return if (left.getOrderIndex() == right.getOrderIndex()) {
                if (left.getPluginName().compareTo(right.getPluginName()) > 0) {
                    -1
                } else {
                    1
                }
            } else {
                left.getOrderIndex() - right.getOrderIndex()
            }
        }
    }

    fun filterAndSortModules(modules: List<PluginModule>): List<PluginModule> {
        return modules.filter { it.isValid }.sortedWith(AlphabeticalComparator())
    }

    /**
     * Each group must be non-empty because its first module decides the category; mutableMapOf
     * keeps insertion order, so categories appear in the order first seen.
     */
    fun groupModules(modules: List<List<PluginModule>>): List<List<PluginModule>> {
        val categoryModuleGroupMap = mutableMapOf<String, MutableList<List<PluginModule>>>()
        modules.forEach { moduleGroup ->
            val categoryName = moduleGroup[0].categoryName()
            val categoryGroup = categoryModuleGroupMap[categoryName] ?: mutableListOf<List<PluginModule>>().also {
                categoryModuleGroupMap[categoryName] = it
            }
            categoryGroup.add(moduleGroup)
        }

        /**
         * 将 “业务专区” 和 “HDT 内置” 的类目放到最后
         */
        val sortedCategoryModuleGroupMap = mutableMapOf<String, MutableList<List<PluginModule>>>()
        val businessModules = categoryModuleGroupMap["业务专区"]
        val hdtBuildInModules = categoryModuleGroupMap["HDT 内置"]
        // Removing the two categories and adding them back afterwards moves them to the end of the
        // insertion-ordered map.
        categoryModuleGroupMap.remove("业务专区")
        categoryModuleGroupMap.remove("HDT 内置")
        categoryModuleGroupMap.forEach {
            sortedCategoryModuleGroupMap[it.key] = it.value
        }

        if (businessModules != null) {
            sortedCategoryModuleGroupMap["业务专区"] = businessModules
        }
        if (hdtBuildInModules != null) {
            sortedCategoryModuleGroupMap["HDT 内置"] = hdtBuildInModules
        }

        /**
         * 每个类目前加一个标题模块，后面跟着该类目的模块分组
         */
        val moduleGroupList = mutableListOf<List<PluginModule>>()

        sortedCategoryModuleGroupMap.forEach { (categoryName, categoryList) ->
            val categoryTitle = CategoryTitlePluginModule().also {
                it.titleName = categoryName
            }
            // The title sits in a one-element group of its own, so the result alternates a title
            // group followed by that category's groups.
            moduleGroupList.add(mutableListOf<PluginModule>(categoryTitle))

            categoryList.forEach { moduleGroup ->
                moduleGroupList.add(moduleGroup)
            }
        }
        return moduleGroupList
    }
}
