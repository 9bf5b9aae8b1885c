/*
 * Loads the scripts and games for one game type through a synchronous API call run inside
 * viewModelApiCall, and publishes the outcome through two LiveData fields that a screen can
 * observe. Each request first posts LOADING, then either SUCCESS with the script list or FAILURE
 * with a null script list, and selectedGame changes only on success.
 */
package com.bytedance.edu.tutor.im.emotion

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.ai_tutor.api.kotlin.GetGameListRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.GameType
import hippo.api.common.strategy_llm_game_common.kotlin.Script

class ChooseGameViewModel : ViewModel() {
    init {
        MethodCollector.i(5525)
    }

    var scripts = MutableLiveData<List<Script>>()
    var selectedGame: Game? = null
    val loadingStatus = MutableLiveData<LoadingStatus>()

    init {
        MethodCollector.o(5525)
    }

    enum class LoadingStatus {
        LOADING, SUCCESS, FAILURE
    }

    fun requestGameConfig(gameType: GameType) {
        MethodCollector.i(5599)
        viewModelApiCall {
            onRequest {
                val gameListRequest = GetGameListRequest()
                gameListRequest.gameType = gameType
                // postValue hands the value to the main thread later, so observers see LOADING
                // only after the request block has started.
                loadingStatus.postValue(LoadingStatus.LOADING)
                val result = BrisaBexApiService.getGameListSync(gameListRequest)
                // Success depends only on a non-empty scriptList, so a response with an empty or
                // missing gameList still succeeds and leaves selectedGame null.
                if (result != null && (result.scriptList ?: emptyList()).isNotEmpty()) {
                    selectedGame = (result.gameList ?: emptyList()).firstOrNull()
                    scripts.postValue(result.scriptList)
                    loadingStatus.postValue(LoadingStatus.SUCCESS)
                } else {
                    // Null rather than an empty list, so observers must accept a null script list.
                    scripts.postValue(null)
                    loadingStatus.postValue(LoadingStatus.FAILURE)
                }
            }
            // This path gives the same outcome as an empty response, so observers cannot tell a
            // thrown error from an empty result.
            onFailure {
                scripts.postValue(null)
                loadingStatus.postValue(LoadingStatus.FAILURE)
            }
        }
        MethodCollector.o(5599)
    }
}
