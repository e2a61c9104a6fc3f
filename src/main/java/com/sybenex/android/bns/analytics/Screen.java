/*
 * Groups that analytics events are filed under, matching Page and UiElement name prefixes.
 */
package com.sybenex.android.bns.analytics;

public enum Screen {
    Main,
    Navi,
    Home,
    World,
    Comm,
    NShop,
    Plus,
    Setting,
    Web,
    Push,
    CharacterSelect,
    Search,
    ImageViewer,
    Article,
    Write,
    Report,
    Banner,
    Promotion,
}
