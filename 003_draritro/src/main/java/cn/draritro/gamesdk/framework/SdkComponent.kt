package cn.draritro.gamesdk.framework

/**
 * Base of the framework's proxies to the module services.
 */
abstract class SdkComponent
