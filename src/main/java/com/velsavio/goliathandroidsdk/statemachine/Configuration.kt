package com.velsavio.goliathandroidsdk.statemachine

/** The SDK configuration carried by GoliathEventQueue.ConfigurationChangedEvent; no member is called. */
class Configuration
