package com.velsavio.baconandroidsdk.model.config

/**
 * Config class for detailing the CMP the app wants to use, and any other configuration related to CMPs
 */
class CmpConfig(val cmpType: CmpType, val underAgeOfConsent: Boolean)
