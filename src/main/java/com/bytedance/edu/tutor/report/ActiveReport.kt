package com.bytedance.edu.tutor.report

import android.content.Context
import com.bytedance.edu.tutor.framework.base.report.service.ReportType

/** Reports the user as active on the page now: every report point of the context's page goes out at once. */
fun reportActive(context: Context) = context.reportWithTypes(*ReportType.values())
