/* Stand-in for Amazon Publisher Services (an ad service, not rebuilt): only the members MAds calls. */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
