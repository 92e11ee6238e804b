/*
 * Lists the three mediation platforms, each mapped to a manager class.
 */
package com.velsavio.madsandroidsdk.mediation

enum class Mediation {
    IronSource,
    AdMob,
    AppLovin
}
