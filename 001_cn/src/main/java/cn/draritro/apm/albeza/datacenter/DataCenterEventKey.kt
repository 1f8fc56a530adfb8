package cn.draritro.apm.albeza.datacenter

/**
 * Data-center events; the lower-cased name is the event's pn (SDK_INIT gives "sdk_init").
 */
enum class DataCenterEventKey {
    SDK_INIT, SDK_PRIVACY, SDK_USER_LOGIN, SDK_ROLE_LOGIN, SDK_ROLE_ADD, SDK_ROLE_LEVEL
}
