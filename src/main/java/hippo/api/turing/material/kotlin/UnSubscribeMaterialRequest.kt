package hippo.api.turing.material.kotlin

import java.io.Serializable

/*
 * 用户取消订阅入参
 * */
class UnSubscribeMaterialRequest : Serializable {
}
