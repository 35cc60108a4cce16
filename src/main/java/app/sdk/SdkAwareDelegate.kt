package app.sdk

import app.random.ThreadLocalRandomProvider
import app.throwable.ThrowableSuppressionStrategy
import random.RandomDefault

internal open class SdkAwareDelegate : ThrowableSuppressionStrategy() {
    /**
     * SDK 34 or newer, or an unknown level, gets ThreadLocalRandomProvider.
     */
    override fun createStrategy(): RandomDefault =
        if (isAtLeastSdk(34)) ThreadLocalRandomProvider() else super.createStrategy()

    // An unknown SDK level counts as new enough.
    fun isAtLeastSdk(sdk: Int): Boolean {
        val deviceSdk = SdkVersion.sdkInt
        return deviceSdk == null || deviceSdk >= sdk
    }

    // Reads Build.VERSION.SDK_INT by reflection; null when it is not available.
    object SdkVersion {
        @JvmField
        val sdkInt: Int? = (runCatching {
            val buildVersion = Class.forName("android.os.Build\$VERSION")
            buildVersion.getField("SDK_INT").get(null) as? Int
        }.getOrNull())?.takeIf { it > 0 }
    }
}
