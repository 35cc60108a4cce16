package common

/**
 * Rebuild the main screen's pages.
 */
class OnEventReloadMain
