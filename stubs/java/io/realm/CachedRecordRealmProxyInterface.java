// Stand-in for the proxy interface Realm's annotation processor generates for the app's
// CachedRecord (no processor runs here): the accessors the record implements.
package io.realm;

import java.util.Date;

public interface CachedRecordRealmProxyInterface {
    int realmGet$seq();

    void realmSet$updatedAt(Date date);

    void realmSet$cached(boolean cached);

    String realmGet$title();

    String realmGet$author();

    void realmSet$seq(int seq);

    int realmGet$width();

    void realmSet$width(int width);

    int realmGet$height();

    void realmSet$height(int height);

    String realmGet$url();

    String realmGet$thumbnailUrl();

    void realmSet$title(String title);

    String realmGet$path();

    void realmSet$author(String author);

    void realmSet$url(String url);

    boolean realmGet$cached();

    String realmGet$etag();

    void realmSet$thumbnailUrl(String thumbnailUrl);

    String realmGet$lastModified();

    void realmSet$path(String path);

    Date realmGet$updatedAt();

    void realmSet$etag(String etag);

    void realmSet$lastModified(String lastModified);
}
