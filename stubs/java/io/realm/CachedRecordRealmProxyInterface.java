// Stand-in for the proxy interface Realm's annotation processor generates for the app's
// CachedRecord (no processor runs here): the accessors the record implements.
package io.realm;

import java.util.Date;

public interface CachedRecordRealmProxyInterface {
    int b();

    void b(Date date);

    void b(boolean cached);

    String c_();

    String d();

    void d(int version);

    int e();

    void e(int width);

    int f();

    void f(int height);

    String g();

    String h();

    void h(String title);

    String i();

    void i(String author);

    void j(String url);

    boolean j();

    String k();

    void k(String thumbnailUrl);

    String l();

    void l(String path);

    Date m();

    void m(String etag);

    void n(String lastModified);
}
