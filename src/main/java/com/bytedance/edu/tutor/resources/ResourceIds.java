/*
 * Holds a single layout resource id, LAYOUT_ID, as a raw integer constant.
 */
package com.bytedance.edu.tutor.resources;

public final class ResourceIds {
  public static final int LAYOUT_ID = 2131624684;
}
