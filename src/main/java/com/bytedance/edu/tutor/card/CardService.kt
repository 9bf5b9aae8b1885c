/*
 * Service interface that initializes card history using the Application instance.
 */
package com.bytedance.edu.tutor.card

import android.app.Application
import com.bytedance.news.common.service.manager.IService

interface CardService : IService {

  fun doInitCardHistory(app: Application)

}
