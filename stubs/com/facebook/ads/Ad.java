// Stand-in for the native ad client: an ad.
package com.facebook.ads;

public interface Ad {
}
