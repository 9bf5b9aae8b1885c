/*
 * Keeps a page's refresh status in LiveData and turns each status into a call to one of six
 * optional callbacks. Subclasses post statuses through postRefreshStatus. observeRefreshStatus
 * needs getLifecycleOwner to return an owner, and it passes each delivered status's BaseError to
 * the matching callback. The callback fields are read when a value is delivered, so replacing a
 * callback affects only later statuses.
 */
package com.bytedance.edu.tutor.framework.base.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.framework.base.error.CodedError

abstract class PageStateViewModel : ViewModel() {

    var onSuccessCallback: ((BaseError) -> Unit)? = null
    var onLoadingCallback: ((BaseError) -> Unit)? = null
    var onNoDataCallback: ((BaseError) -> Unit)? = null
    var onNoNetworkCallback: ((BaseError) -> Unit)? = null
    var onApiErrorCallback: ((BaseError) -> Unit)? = null
    var onLocalRefreshCallback: ((BaseError) -> Unit)? = null

    /**
     * Replaces all six callbacks at once, and any argument left out resets that callback to null.
     */
    fun setPageStateCallbacks(
        onSuccess: ((BaseError) -> Unit)? = null,
        onLoading: ((BaseError) -> Unit)? = null,
        onNoData: ((BaseError) -> Unit)? = null,
        onApiError: ((BaseError) -> Unit)? = null,
        onNoNetwork: ((BaseError) -> Unit)? = null,
        onLocalRefresh: ((BaseError) -> Unit)? = null
    ) {
        this.onSuccessCallback = onSuccess
        this.onLoadingCallback = onLoading
        this.onNoDataCallback = onNoData
        this.onNoNetworkCallback = onNoNetwork
        this.onApiErrorCallback = onApiError
        this.onLocalRefreshCallback = onLocalRefresh
    }

    fun observeRefreshStatus() {
        getLifecycleOwner()?.also { owner ->
            refreshStatusLiveData.removeObservers(owner)
            refreshStatusLiveData.observe(owner, Observer<RefreshStatus> {
                logInfo("observeLiveDataLoadingStatus state:$it pageChildState=${it.pageChildState}")
                when(it) {
                    RefreshStatus.LOADING -> onLoadingCallback?.invoke(it.pageChildState)
                    RefreshStatus.SUCCESS -> onSuccessCallback?.invoke(it.pageChildState)
                    RefreshStatus.API_ERROR -> onApiErrorCallback?.invoke(it.pageChildState)
                    RefreshStatus.NO_DATA -> onNoDataCallback?.invoke(it.pageChildState)
                    RefreshStatus.NO_NETWORK -> onNoNetworkCallback?.invoke(it.pageChildState)
                    RefreshStatus.LOCAL_REFRESH -> onLocalRefreshCallback?.invoke(it.pageChildState)
                    else -> onApiErrorCallback?.invoke(it.pageChildState)
                }
            })
        } ?: kotlin.run {
            // Reached when getLifecycleOwner returns null, which is the default unless a subclass
            // overrides it.
            throw IllegalStateException("No initialized lifecycle!")
        }
    }

    /** Prepares what the page shows before its first refresh (the oral grade view model fills its labels). */
    open fun initData() {}

    open fun logInfo(info: String) {

    }

    private val refreshStatusLiveData = MutableLiveData<RefreshStatus>()

    val refreshStatus: LiveData<RefreshStatus>
        get() = refreshStatusLiveData

    open fun postRefreshStatus(state: RefreshStatus) {
        // postValue can be called from any thread and delivers on the main thread. Several posts
        // made before delivery collapse to the last one.
        refreshStatusLiveData.postValue(state)
    }

    /** The same as [postRefreshStatus], under the name the oral practice view models use. */
    fun updateRefreshStatus(state: RefreshStatus) = postRefreshStatus(state)

    /**
     * Each enum constant is a single shared object, so assigning pageChildState changes it for
     * every view model that uses that status.
     */
    enum class RefreshStatus(var pageChildState : BaseError) {
        LOADING(CodedError("loading")),
        SUCCESS(CodedError("success")),
        NO_DATA(CodedError("no data")),
        NO_NETWORK(CodedError("no network")),
        API_ERROR(CodedError("api error")),
        LOCAL_REFRESH(CodedError("local refresh"))
    }

    /**
     * Returning null makes observeRefreshStatus throw, so subclasses that observe the status must
     * override this.
     */
    open fun getLifecycleOwner() : LifecycleOwner? {
        return null
    }

}
