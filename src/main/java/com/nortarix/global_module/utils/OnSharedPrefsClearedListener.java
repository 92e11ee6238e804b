/*
 * Single-method callback interface; implementers react when OnPreferencesCleared is invoked.
 */
package com.nortarix.global_module.utils;

public interface OnSharedPrefsClearedListener
{
	void OnPreferencesCleared();
}
