// Stand-in for the frontier message listener (package messagelistener): a frontier callback that receives each message as onReceive.
package messagelistener

import com.bytedance.edu.tutor.frontier.ValueCallback2

interface MessageListener<T> : ValueCallback2<T> {
    fun onReceive(frontierMessageAction: T)

    override fun onValue(value: T) = onReceive(value)
}
