/*
 * Maps an integer channel code to a newly built SdkImpl, choosing the concrete class with one
 * switch. Codes 2, 9, 11, 13, 22 and 32 pass the shared SdkConfig to their constructor, and the
 * other cases use no-argument constructors. Nothing is cached, so each call creates a new
 * instance. A code with no case falls through to default, so callers must be ready for a null
 * result.
 */
package cn.welmefen.control;

import cn.welmefen.common.api.SdkImpl;
import cn.welmefen.common.impl.Channel0Impl;
import cn.welmefen.common.impl.Channel2Impl;
import cn.welmefen.common.impl.Channel3Impl;
import cn.welmefen.common.impl.Channel5Impl;
import cn.welmefen.common.impl.Channel6Impl;
import cn.welmefen.common.impl.Channel8Impl;
import cn.welmefen.common.impl.Channel9Impl;
import cn.welmefen.common.impl.MiImpl;
import cn.welmefen.common.impl.Channel12Impl;
import cn.welmefen.common.impl.Channel13Impl;
import cn.welmefen.common.impl.Channel14Impl;
import cn.welmefen.common.impl.Channel15Impl;
import cn.welmefen.common.impl.Channel17Impl;
import cn.welmefen.common.impl.Channel19Impl;
import cn.welmefen.common.impl.Channel20Impl;
import cn.welmefen.common.impl.Channel22Impl;
import cn.welmefen.common.impl.Channel25Impl;
import cn.welmefen.common.impl.Channel32Impl;
import cn.welmefen.common.impl.Channel33Impl;
import cn.welmefen.common.impl.Channel37Impl;
import cn.welmefen.common.impl.Channel38Impl;
import cn.welmefen.common.impl.Channel43Impl;
import cn.welmefen.common.impl.Channel46Impl;
import cn.welmefen.common.impl.Channel48Impl;
import cn.welmefen.common.impl.Channel51Impl;
import cn.welmefen.common.impl.Channel53Impl;
import cn.welmefen.common.impl.Channel56Impl;
import cn.welmefen.common.impl.Channel71Impl;
import cn.welmefen.common.impl.Channel73Impl;
import cn.welmefen.common.impl.Channel75Impl;
import cn.welmefen.common.impl.Channel76Impl;
import cn.welmefen.common.impl.Channel78Impl;
import cn.welmefen.common.impl.Channel79Impl;
import cn.welmefen.common.impl.Channel80Impl;
import cn.welmefen.common.impl.Channel81Impl;
import cn.welmefen.common.impl.Channel82Impl;
import cn.welmefen.common.impl.Channel83Impl;
import cn.welmefen.common.impl.Channel84Impl;
import cn.welmefen.common.impl.Channel92Impl;
import cn.welmefen.common.impl.Channel93Impl;
import cn.welmefen.common.impl.Channel94Impl;
import cn.welmefen.common.impl.Channel95Impl;
import cn.welmefen.common.impl.Channel97Impl;
import cn.welmefen.common.impl.Channel110Impl;
import cn.welmefen.common.impl.Channel111Impl;
import cn.welmefen.common.impl.Channel116Impl;
import cn.welmefen.common.impl.Channel120Impl;
import cn.welmefen.common.impl.Channel121Impl;
import cn.welmefen.common.impl.Channel122Impl;
import cn.welmefen.common.impl.Channel123Impl;
import cn.welmefen.common.impl.Channel124Impl;
import cn.welmefen.common.impl.Channel127Impl;
import cn.welmefen.common.impl.Channel128Impl;
import cn.welmefen.common.impl.Channel129Impl;
import cn.welmefen.common.impl.Channel130Impl;
import cn.welmefen.common.impl.ChannelImpl;
import cn.welmefen.common.impl.Channel133Impl;
import cn.welmefen.common.impl.Channel135Impl;
import cn.welmefen.common.impl.Channel137Impl;
import cn.welmefen.common.impl.Channel139Impl;
import cn.welmefen.common.impl.GameImpl;
import cn.welmefen.common.impl.Channel174Impl;
import cn.welmefen.common.util.SdkConfig;

/**
 * Has no fields, so createImpl depends only on its two arguments.
 */
public class ImplFactory {
	// 按渠道编号创建对应的渠道实现，未知编号返回 null
	public static SdkImpl createImpl(int hostTypeCode, SdkConfig metaDataUtil) {
		// Starts as null so that an unmatched code returns null; each matching case overwrites it
		// once and then breaks out.
		SdkImpl impl = null;
		// The codes are sparse, and gaps such as 1, 4, 7, 10 or 85 have no case. For example, 84
		// builds Channel84Impl, while 85 reaches default and returns null.
		switch (hostTypeCode) {
		case 0:
			impl = new Channel0Impl();
			break;
		case 2:
			// metaDataUtil goes only to the constructors that take it. For the no-argument cases
			// it is ignored, so a null config does not matter for them here.
			impl = new Channel2Impl(metaDataUtil);
			break;
		case 3:
			impl = new Channel3Impl();
			break;
		case 5:
			impl = new Channel5Impl();
			break;
		case 6:
			impl = new Channel6Impl();
			break;
		case 8:
			impl = new Channel8Impl();
			break;
		case 9:
			impl = new Channel9Impl(metaDataUtil);
			break;
		case 11:
			// Code 11 maps to MiImpl instead of a numbered class and also receives the config.
			impl = new MiImpl(metaDataUtil);
			break;
		case 12:
			impl = new Channel12Impl();
			break;
		case 13:
			impl = new Channel13Impl(metaDataUtil);
			break;
		case 14:
			impl = new Channel14Impl();
			break;
		case 15:
			impl = new Channel15Impl();
			break;
		case 17:
			impl = new Channel17Impl();
			break;
		case 19:
			impl = new Channel19Impl();
			break;
		case 20:
			impl = new Channel20Impl();
			break;
		case 22:
			impl = new Channel22Impl(metaDataUtil);
			break;
		case 25:
			impl = new Channel25Impl();
			break;
		case 32:
			impl = new Channel32Impl(metaDataUtil);
			break;
		case 33:
			impl = new Channel33Impl();
			break;
		case 37:
			impl = new Channel37Impl();
			break;
		case 38:
			impl = new Channel38Impl();
			break;
		case 43:
			impl = new Channel43Impl();
			break;
		case 46:
			impl = new Channel46Impl();
			break;
		case 48:
			impl = new Channel48Impl();
			break;
		case 51:
			impl = new Channel51Impl();
			break;
		case 53:
			impl = new Channel53Impl();
			break;
		case 56:
			impl = new Channel56Impl();
			break;
		case 71:
			impl = new Channel71Impl();
			break;
		case 73:
			impl = new Channel73Impl();
			break;
		case 75:
			impl = new Channel75Impl();
			break;
		case 76:
			impl = new Channel76Impl();
			break;
		case 78:
			impl = new Channel78Impl();
			break;
		case 79:
			impl = new Channel79Impl();
			break;
		case 80:
			impl = new Channel80Impl();
			break;
		case 81:
			impl = new Channel81Impl();
			break;
		case 82:
			impl = new Channel82Impl();
			break;
		case 83:
			impl = new Channel83Impl();
			break;
		case 84:
			impl = new Channel84Impl();
			break;
		case 86:
			// Code 86 reuses Channel33Impl, so codes 33 and 86 produce the same class. The result
			// cannot tell them apart; only the code the caller passed in can.
			impl = new Channel33Impl();
			break;
		case 92:
			impl = new Channel92Impl();
			break;
		case 93:
			impl = new Channel93Impl();
			break;
		case 94:
			impl = new Channel94Impl();
			break;
		case 95:
			impl = new Channel95Impl();
			break;
		case 97:
			impl = new Channel97Impl();
			break;
		case 110:
			impl = new Channel110Impl();
			break;
		case 111:
			impl = new Channel111Impl();
			break;
		case 116:
			impl = new Channel116Impl();
			break;
		case 120:
			impl = new Channel120Impl();
			break;
		case 121:
			impl = new Channel121Impl();
			break;
		case 122:
			impl = new Channel122Impl();
			break;
		case 123:
			impl = new Channel123Impl();
			break;
		case 124:
			impl = new Channel124Impl();
			break;
		case 127:
			impl = new Channel127Impl();
			break;
		case 128:
			impl = new Channel128Impl();
			break;
		case 129:
			impl = new Channel129Impl();
			break;
		case 130:
			impl = new Channel130Impl();
			break;
		case 132:
			// Code 132 builds the unnumbered ChannelImpl.
			impl = new ChannelImpl();
			break;
		case 133:
			impl = new Channel133Impl();
			break;
		case 135:
			impl = new Channel135Impl();
			break;
		case 137:
			impl = new Channel137Impl();
			break;
		case 139:
			impl = new Channel139Impl();
			break;
		case 143:
			// Code 143 builds GameImpl, another class whose name carries no code.
			impl = new GameImpl();
			break;
		case 174:
			impl = new Channel174Impl();
			break;
		// Unknown codes, including negative ones, leave impl null.
		default:
			break;
		}
		// There is a single return point, and the caller gets either a new instance or null.
		return impl;
	}
}
