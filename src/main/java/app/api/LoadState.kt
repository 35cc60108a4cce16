/*
 * A two-state flag telling whether a load is idle or in progress.
 */
package app.api

enum class LoadState {
    NONE,
    LOADING
}
