/*
 * Maps service interfaces to implementation class names and hands out one lazily created instance
 * per interface. get first runs the launchers listed by ModuleClassNames. It then instantiates the
 * class recorded by put, using reflection, and caches the result.
 */
package cn.draritro.gamesdk.framework.module

import java.util.concurrent.ConcurrentHashMap

class ModuleServiceFactory private constructor() {

    private var initialized = false
    /**
     * Keyed by the slash-form interface name, for example
     * cn/draritro/gamesdk/framework/module/IFuseService.
     */
    private val instances = ConcurrentHashMap<String, Any>()
    private val classNameMap = HashMap<String, String>()

    private object Helper {
        private val instance = ModuleServiceFactory()
        fun getInstance() = instance
    }

    companion object {
        fun getInstance() = Helper.getInstance()
    }

    fun initModules() {
        if(!initialized) {
            val moduleNames = ModuleClassNames.getLauncherClassNames()
            for(name in moduleNames) {
                // Class.forName sits outside the try, so a missing launcher class throws out of
                // initModules before initialized is set, and the next call starts over.
                val clazz = Class.forName(name)
                try {
                    (clazz.newInstance() as ModuleLauncher).onCreateModule()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            initialized = true
        }
    }

    /**
     * A second put for the same interface replaces the earlier mapping. It only affects interfaces
     * that have nothing cached yet.
     */
    fun <T, E: T>put(cls: Class<T>, impClass: Class<E>) {
        classNameMap.put(cls.name.replace(".", "/"), impClass.name.replace(".", "/"))
    }

    fun <T>get(cls: Class<T>): T? {
        // Proxies built outside SdkFacade (error handler, push) need the launchers run too.
        initModules()
        val key = cls.name.replace(".", "/")
        return with(instances) {
            var value = instances[key]
            if(value == null) {
                // the key string is built anew on each call, so lock on the shared map
                synchronized(instances) {
                    try {
                        value = instances[key]
                        if(value == null) {
                            val implName = classNameMap[key]
                            // With no mapping, nothing is cached and null is returned, so a later
                            // put followed by get can still create the service.
                            if(implName != null) {
                                val implClass = Class.forName(implName.replace("/", ".")) as Class<T>
                                value = implClass.newInstance()
                                instances.put(key, value!!)
                            }
                        }
                    } catch (e: Exception) {
                        // Creation failures return null without caching anything, so the next get
                        // tries again.
                        e.printStackTrace()
                        return null
                    }

                }
            }
            value as T
        }
    }

}
