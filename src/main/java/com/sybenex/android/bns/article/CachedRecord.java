/*
 * Realm model holding one cached entry: a sequence number, title, author, width and height, three
 * location strings, an update time, a cached flag, and etag and last-modified strings. Public
 * setters write through the realmSet$ methods, which here assign the private fields. Reads go
 * through the realmGet$ methods, and getUpdatedAt is the only public getter.
 */
package com.sybenex.android.bns.article;

import io.realm.RealmObject;
import io.realm.CachedRecordRealmProxyInterface;

import java.util.Date;

/**
 * Each public setter delegates to the realmSet$ accessor of its field below; getUpdatedAt reads
 * through realmGet$updatedAt.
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
    /**
     * In this class's own accessors the same Date reference is stored and returned without
     * copying, and it is null until setUpdatedAt is called.
     */
    private Date updatedAt;
    /**
     * Written only through setCached; with no public getter, it is read back through
     * realmGet$cached.
     */
    private boolean cached;
    /**
     * Stored as given; nothing here parses or validates the etag or last-modified strings.
     */
    private String etag;
    private String lastModified;


    /**
     * Writing through realmSet$seq instead of the field means an override of that accessor
     * controls where the value is stored; assigning seq directly would bypass it.
     */
    public void setSeq(int seq) {
        realmSet$seq(seq);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        realmSet$thumbnailUrl(thumbnailUrl);
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    /**
     * Reads through realmGet$updatedAt, so an override of that accessor supplies the value instead
     * of the field.
     */
    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setCached(boolean cached) {
        realmSet$cached(cached);
    }

    public void setEtag(String etag) {
        realmSet$etag(etag);
    }

    public void setLastModified(String lastModified) {
        realmSet$lastModified(lastModified);
    }

    /**
     * The realmGet$/realmSet$ pairs below are the only code that touches the fields; they do no
     * checks, so null strings and any int values are stored as given.
     */
    @Override
    public int realmGet$seq() {
        return seq;
    }

    @Override
    public void realmSet$updatedAt(Date date) {
        updatedAt = date;
    }

    @Override
    public void realmSet$cached(boolean bCache) {
        cached = bCache;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$seq(int nSeq) {
        seq = nSeq;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$width(int nWidth) {
        width = nWidth;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public void realmSet$height(int nHeight) {
        height = nHeight;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void realmSet$title(String strTitle) {
        title = strTitle;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$author(String strAuthor) {
        author = strAuthor;
    }

    @Override
    public void realmSet$url(String strUrl) {
        url = strUrl;
    }

    @Override
    public boolean realmGet$cached() {
        return cached;
    }

    @Override
    public String realmGet$etag() {
        return etag;
    }

    @Override
    public void realmSet$thumbnailUrl(String strThumbnailUrl) {
        thumbnailUrl = strThumbnailUrl;
    }

    @Override
    public String realmGet$lastModified() {
        return lastModified;
    }

    @Override
    public void realmSet$path(String strPath) {
        path = strPath;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$etag(String strTag) {
        etag = strTag;
    }

    @Override
    public void realmSet$lastModified(String strLastModified) {
        lastModified = strLastModified;
    }


}
