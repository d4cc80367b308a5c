// Stand-in for the Pangle ad SDK: an image of a loaded ad. The stand-in never loads one; callers use it as a type.
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    boolean isValid();

    String getImageUrl();
}
