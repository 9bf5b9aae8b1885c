package hippo.api.turing.material.kotlin

import java.io.Serializable

/*
 * 用户订阅推送入参
 * */
class SubScribeMaterialPushRequest : Serializable {
}
