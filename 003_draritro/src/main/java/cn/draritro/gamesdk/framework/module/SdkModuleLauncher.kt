/*
 * Registers three interface-to-class pairs in ModuleServiceFactory: the fuse, error-handling and
 * channel services, with K3ChannelService as the channel. Classes are registered, not instances.
 */
package cn.draritro.gamesdk.framework.module

import cn.draritro.gamesdk.channel.impl.k3.K3ChannelService
import cn.draritro.gamesdk.error.ErrorServiceImpl
import cn.draritro.gamesdk.fuse.FuseServiceImpl

/**
 * Registers the services this build packs.
 */
class SdkModuleLauncher : ModuleLauncher {
    override fun onCreateModule() {
        val factory = ModuleServiceFactory.getInstance()
        factory.put(IFuseService::class.java, FuseServiceImpl::class.java)
        factory.put(IErrorHandlerService::class.java, ErrorServiceImpl::class.java)
        factory.put(IChannelService::class.java, K3ChannelService::class.java)
    }
}
