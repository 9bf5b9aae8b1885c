/*
 * Typed Markwon render-prop keys that carry integer start and end positions.
 */
package com.valreria.business.markdown.impl.markwon.codeblocktitle

import io.noties.markwon.Prop

val startIndexKey: Prop<Int> = Prop.of<Int>("table-title-start-index")
val endIndexKey: Prop<Int> = Prop.of<Int>("table-title-end-index")
