/*
 * Exposes one shared ThrowableSuppressor, created on first access to the object; @JvmField makes
 * it a plain static field for Java callers.
 */
package platform

import app.platform.ThrowableSuppressor
import app.sdk.SdkAwareDelegate

/**
 * The platform implementation in use: the SDK-aware one, which picks the native calls the running
 * SDK level supports.
 */
internal object PlatformSupport {
    @JvmField
    val implementations: ThrowableSuppressor = SdkAwareDelegate()
}
