// Plain stand-in for Alipay's payment SDK, a billing service that can't be had here: keeps the
// environment that the app chose.
package com.alipay.sdk.app

object EnvUtils {
    enum class EnvEnum { ONLINE, SANDBOX }

    @Volatile
    var env: EnvEnum = EnvEnum.ONLINE
        private set

    fun setEnv(env: EnvEnum) {
        this.env = env
    }
}
