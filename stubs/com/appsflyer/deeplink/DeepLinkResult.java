// Stand-in for com.appsflyer.deeplink.DeepLinkResult (AppsFlyer SDK): the deep link is null unless FOUND.
package com.appsflyer.deeplink;

/**
 * Lacks the SDK's getError, so an ERROR status carries no reason with it.
 */
public final class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public String toString() {
        return "DeepLinkResult(status=" + status + ", deepLink=" + deepLink + ")";
    }
}
