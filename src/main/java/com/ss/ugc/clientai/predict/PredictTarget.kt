/*
 * Marker interface with no members, used as the type that setResult accepts.
 */
package com.ss.ugc.clientai.predict

interface PredictTarget
