package com.bytedance.edu.tutor.login2;

/**
 * Ids of the bindable properties of this module's data-binding layouts, as the option row's
 * binding reads them in onViewDataChanged and setVariable.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewData = 1;
    public static final int vsIconId = 4;
    public static final int vsTitle = 14;
    public static final int vsUnreadCount = 15;
}
