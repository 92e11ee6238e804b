/*
 * A Converter that turns a nullable ConsentListener into the ConsentCallbacks that ConsentApi
 * keeps.
 */
package com.velsavio.baconandroidsdk.internal.api.consent

import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.internal.api.Converter

internal interface ConsentWrapperFactory : Converter<ConsentListener, ConsentCallbacks>
