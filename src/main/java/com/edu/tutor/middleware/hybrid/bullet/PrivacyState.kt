/*
 * Singleton forwarding isPrivacyAgree to the instance a_2.a returns; a null result throws
 * NullPointerException at first access.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.news.common.service.manager.lookup.a_2

object PrivacyState : IPrivacyState by (a_2.a(IPrivacyState::class)!! as IPrivacyState)
