// Stand-in for the Tapjoy offerwall SDK (com.tapjoy, not served by any registry): a plain placeholder
// that connects, requests, readies, shows and dismisses placeholder content through the listeners;
// not the real service. Written from the app's calls.
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onClick(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
}
