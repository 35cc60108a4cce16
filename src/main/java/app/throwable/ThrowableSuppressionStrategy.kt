/*
 * Adds one throwable as suppressed to another. On API 19 or higher it uses the platform
 * Throwable.addSuppressed; below that it falls back to the ThrowableSuppressor base behaviour. The
 * API level is read once, by reflection.
 */
package app.throwable

import app.platform.ThrowableSuppressor

internal open class ThrowableSuppressionStrategy : ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        }
        else {
            super.addSuppressed(cause, exception)
        }
    }

    // Build.VERSION.SDK_INT read by reflection; null when it cannot be read or is not positive.
    object SdkVersion {

        @JvmField
        val sdkInt: Int? = try {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")

            (sdkIntField.get(null) as? Int)
                    ?.let { value -> if (value > 0) value else null }
        }
        catch (t: Throwable) {
            null
        }
    }

    /**
     * If the level is unknown (null, for example when android.os.Build cannot be loaded), it
     * counts as new enough, so the platform method is used.
     */
    private fun isAtLeastSdk(sdk: Int): Boolean = SdkVersion.sdkInt?.let { it >= sdk } ?: true
}
