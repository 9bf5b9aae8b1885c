/*
 * Empty marker interface; it declares no members of its own.
 */
package com.edu.ev.latex.android.b

interface ParseObserver
