package cn.draritro.gamesdk.framework.module

/**
 * Registers a module's services with ModuleServiceFactory.put; created by its class name.
 */
interface ModuleLauncher {
    fun onCreateModule()
}
