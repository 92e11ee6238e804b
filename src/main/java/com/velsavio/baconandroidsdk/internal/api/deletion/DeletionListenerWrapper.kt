/*
 * Names the converter type that maps a deletion listener to another deletion listener.
 */
package com.velsavio.baconandroidsdk.internal.api.deletion

import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.api.Converter

internal interface DeletionListenerWrapper : Converter<UserDeletionListener, UserDeletionListener>
