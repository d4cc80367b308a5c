// Stand-in for the Pangle ad SDK: the "not interested" dialog of a loaded ad. The stand-in never loads an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    void showDislikeDialog();

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
