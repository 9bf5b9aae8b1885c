/*
 * Service interface with a single operation that clears cached photos.
 */
package com.bytedance.edu.tutor.biz.home

import com.bytedance.news.common.service.manager.IService

interface IPhotoService: IService {

    fun clearPhotoCache()
}
