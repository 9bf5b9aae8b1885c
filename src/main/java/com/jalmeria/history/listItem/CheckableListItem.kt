package com.jalmeria.history.listItem

/** A history list item that the delete mode can check; each entity keeps its own flag. */
abstract class CheckableListItem {
    abstract var checked: Boolean
}
