/*
 * Receives clicked links of three kinds: a routing container, an email address, or an unsupported
 * URL.
 */
package com.ixletix.android.campus.domain.misc;

import com.ixletix.android.campus.model.LinkRoutingContainer;

public interface LinkRoutingCallback {
    void onLinkClicked(LinkRoutingContainer linkRoutingContainer);
    void onEmailLinkClicked(String email);
    void onUnsupportedLinkClicked(String url);
}
