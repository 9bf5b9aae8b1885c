/*
 * Marker type that every class looked up through PluginHost.getPlugin must implement.
 */
package com.valreria.audio.call.plugin

interface Plugin
