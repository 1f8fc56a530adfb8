package cn.draritro.gamesdk.framework.module

/**
 * The launchers this build packs, started by ModuleServiceFactory.initModules.
 */
object ModuleClassNames {
    fun getLauncherClassNames(): Array<String> = arrayOf(
        "cn.draritro.gamesdk.framework.module.SdkModuleLauncher"
    )
}
