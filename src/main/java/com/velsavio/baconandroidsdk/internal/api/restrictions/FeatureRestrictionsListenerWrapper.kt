/*
 * Names the converter type that maps a feature restrictions listener to another feature
 * restrictions listener.
 */
package com.velsavio.baconandroidsdk.internal.api.restrictions

import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.internal.api.Converter

internal interface FeatureRestrictionsListenerWrapper : Converter<FeatureRestrictionsListener, FeatureRestrictionsListener>
