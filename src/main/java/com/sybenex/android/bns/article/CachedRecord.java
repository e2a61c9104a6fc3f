package com.sybenex.android.bns.article;

import io.realm.RealmObject;
import io.realm.CachedRecordRealmProxyInterface;

import java.util.Date;

/**
 * Each public setter delegates to a short-named override below, which writes the field. Reads go
 * through those overrides, except getUpdatedAt, which calls m().
 */
public class CachedRecord extends RealmObject implements CachedRecordRealmProxyInterface {
    private int seq;
    private String title;
    private String author;
    private int width;
    private int height;
    private String url;
    private String thumbnailUrl;
    private String path;
    private Date updatedAt;
    private boolean cached;
    private String etag;
    private String lastModified;


    public void setVersion(int version) {
        d(version);
    }

    public void setTitle(String title) {
        h(title);
    }

    public void setAuthor(String author) {
        i(author);
    }

    public void setWidth(int width) {
        e(width);
    }

    public void setHeight(int height) {
        f(height);
    }

    public void setUrl(String url) {
        j(url);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        k(thumbnailUrl);
    }

    public void setPath(String path) {
        l(path);
    }

    public Date getUpdatedAt() {
        return m();
    }

    public void setUpdatedAt(Date updatedAt) {
        b(updatedAt);
    }

    public void setCached(boolean cached) {
        b(cached);
    }

    public void setEtag(String etag) {
        m(etag);
    }

    public void setLastModified(String lastModified) {
        n(lastModified);
    }

    /**
     * Same-named overloads here touch different fields: b() reads seq, b(Date) writes
     * updatedAt, and b(boolean) writes cached. Match them by parameter type, not by name.
     */
    @Override
    public int b() {
        return seq;
    }

    @Override
    public void b(Date date) {
        updatedAt = date;
    }

    @Override
    public void b(boolean bCache) {
        cached = bCache;
    }

    @Override
    public String c_() {
        return title;
    }

    @Override
    public String d() {
        return author;
    }

    @Override
    public void d(int nVersion) {
        seq = nVersion;
    }

    @Override
    public int e() {
        return width;
    }

    @Override
    public void e(int nWidth) {
        width = nWidth;
    }

    @Override
    public int f() {
        return height;
    }

    @Override
    public void f(int nHeight) {
        height = nHeight;
    }

    @Override
    public String g() {
        return url;
    }

    @Override
    public String h() {
        return thumbnailUrl;
    }

    @Override
    public void h(String strTitle) {
        title = strTitle;
    }

    @Override
    public String i() {
        return path;
    }

    @Override
    public void i(String strAuthor) {
        author = strAuthor;
    }

    @Override
    public void j(String strUrl) {
        url = strUrl;
    }

    /**
     * j() reads cached, while j(String) writes url.
     */
    @Override
    public boolean j() {
        return cached;
    }

    @Override
    public String k() {
        return etag;
    }

    @Override
    public void k(String strThumbnailUrl) {
        thumbnailUrl = strThumbnailUrl;
    }

    @Override
    public String l() {
        return lastModified;
    }

    @Override
    public void l(String strPath) {
        path = strPath;
    }

    /**
     * m() reads updatedAt, but m(String) writes etag, so setEtag and getUpdatedAt go through the
     * same name.
     */
    @Override
    public Date m() {
        return updatedAt;
    }

    @Override
    public void m(String strTag) {
        etag = strTag;
    }

    @Override
    public void n(String strLastModified) {
        lastModified = strLastModified;
    }


}
