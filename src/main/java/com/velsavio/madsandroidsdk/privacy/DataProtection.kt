/*
 * Enumerates the two data protection kinds, GDPR and DoNotSell, as constants.
 */
package com.velsavio.madsandroidsdk.privacy

enum class DataProtection {
    GDPR,
    DoNotSell
}
