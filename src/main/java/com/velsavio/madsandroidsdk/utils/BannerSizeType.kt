/*
 * The banner size mode; load parameters default to STANDARD.
 */
package com.velsavio.madsandroidsdk.utils

enum class BannerSizeType {
    STANDARD,
    ADAPTIVE
}
