/*
 * Common abstract base that makes every share model usable as a panel item.
 */
package com.bytedance.ug.sdk.share.impl.model;

import com.bytedance.ug.sdk.share.api.panel.PanelItem;

public abstract class BaseShareModel implements PanelItem {
}
