package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.events.helper.DatadogHelper
import com.velsavio.madsandroidsdk.events.models.DatadogEventName
import com.velsavio.madsandroidsdk.events.models.DatadogTag
import com.velsavio.madsandroidsdk.events.models.DatadogTagName

/** Reports that a banner was downscaled, a deprecated feature due for removal. */
internal fun MediationCleanup() {
    DatadogHelper.sendCounter(DatadogEventName.BannerDownscale, DatadogTag(DatadogTagName.AdFormat, AdFormat.Banner.name))
}
