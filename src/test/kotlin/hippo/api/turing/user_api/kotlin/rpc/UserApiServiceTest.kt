/*
 * Each test calls UserApiService against a local HippoServer that is started before the test and
 * stopped after it. A name written by updateUserInfoSync is read back by getUserInfoSync. A call
 * the server does not handle fails with an RpcException.
 */
package hippo.api.turing.user_api.kotlin.rpc

import com.edu.k12.hippo.model.kotlin.User
import com.bytedance.rpc.RpcException
import hippo.api.turing.user_register.kotlin.GetCertifyInfoRequest
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import hippo.api.turing.user_register.kotlin.UpdateUserInfoRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** An API call goes over HTTP to the server, and the server's answer comes back to the caller. */
@RunWith(RobolectricTestRunner::class)
class UserApiServiceTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aNameSavedByOneCallIsReadBackByTheNext() = runBlocking {
        UserApiService.updateUserInfoSync(UpdateUserInfoRequest(User(screenName = "Mia"), false))
        val answer = UserApiService.getUserInfoSync(GetUserInfoRequest())
        assertEquals("Mia", answer.userInfo!!.screenName)
    }

    @Test
    fun aCallTheServerDoesNotKnowReachesTheCallerAsAnRpcException() = runBlocking {
        try {
            UserApiService.getCertifyInfoSync(GetCertifyInfoRequest())
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("the call should fail")
        } catch (e: RpcException) {
            // The server's 404 status arrives as the exception's error code.
            assertEquals(404, e.errorCode)
        }
    }
}
