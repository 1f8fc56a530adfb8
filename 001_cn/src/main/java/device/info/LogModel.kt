/*
 * Pairs a log type with its text content, which defaults to empty.
 */
package device.info

import cn.draritro.apm.albeza.entity.LogModelType

data class LogModel(@JvmField var type: LogModelType, @JvmField var content: String = "")
