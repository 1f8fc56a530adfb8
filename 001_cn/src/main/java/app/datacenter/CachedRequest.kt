/*
 * Holds one event request queued before the report switch is known: its URL and the encrypted,
 * compressed bytes that later become the request body.
 */
package app.datacenter

import java.util.Arrays

class CachedRequest(
    var url: String?,
    var encryptedZipAesData: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedRequest) return false

        if (url != other.url) return false
        // Arrays are compared by content, not by reference, and hashCode uses contentHashCode to
        // match, so two requests with equal bytes are equal and hash alike.
        if (!Arrays.equals(encryptedZipAesData, other.encryptedZipAesData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (encryptedZipAesData?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataCenterEventCache(url=$url, encryptedZipAesData=${Arrays.toString(encryptedZipAesData)})"
    }
}
