// Stand-in for the Tapjoy offerwall SDK (com.tapjoy, not served by any registry): a plain placeholder
// that connects, requests, readies, shows and dismisses placeholder content through the listeners;
// not the real service. Written from the app's calls.
package com.tapjoy;

public class TJError {
    public int code;
    public String message;
}
