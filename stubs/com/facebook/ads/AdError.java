// Stand-in for the native ad client: why an ad failed to load.
package com.facebook.ads;

/**
 * Carries no code or message here, unlike the Audience Network AdError.
 */
public class AdError {
}
