// Stand-in for the MoPub SDK's error codes: the ad stand-ins only ever have no ad to give.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
