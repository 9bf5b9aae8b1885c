// Stand-in for the shortened name under which kotlinx.coroutines' Dispatchers is called: a() Default, b() Main, c() IO.
package kotlinx.coroutines

object bf {
    @JvmStatic
    fun a(): CoroutineDispatcher = Dispatchers.Default

    @JvmStatic
    fun b(): MainCoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun c(): CoroutineDispatcher = Dispatchers.IO
}
