package core

/**
 * Switches for optional features.
 */
object FeatureConfig {

    /** The event-sourcing database is in use in every build: App opens it at start-up. */
    @JvmStatic
    fun isEventSourcingEnabled() = true
}
