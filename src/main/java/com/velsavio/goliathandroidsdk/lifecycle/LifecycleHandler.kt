package com.velsavio.goliathandroidsdk.lifecycle

/**
 * Tracks the app's lifecycle for the SDK; made by LifecycleHandlerFactory, with no member called.
 */
class LifecycleHandler
