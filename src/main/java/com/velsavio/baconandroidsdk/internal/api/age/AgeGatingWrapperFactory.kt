/*
 * A Converter that turns a nullable AgeGatingListener into the listener that AgeGatingApi keeps.
 */
package com.velsavio.baconandroidsdk.internal.api.age

import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.internal.api.Converter

internal interface AgeGatingWrapperFactory : Converter<AgeGatingListener, AgeGatingListener>
