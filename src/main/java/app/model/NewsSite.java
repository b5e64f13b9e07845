/*
 * Serializable record of one news site, filled by NewsSiteDao from NEWS_SITES rows and handed back
 * to it for writes. equals and hashCode rest only on name, URL and country code, so copies that
 * differ in flags, hit count or record action compare equal.
 */
package app.model;

import java.io.Serializable;

public class NewsSite implements Serializable {

    private String countryCode;
    private String url;
    private String name;
    private long hitCount;
    private boolean offline;
    private boolean favorite;
    private boolean bookmarked;
    /**
     * New sites start as INSERTED until NewsSiteDao or a caller changes the action.
     */
    private RecordAction recordAction = RecordAction.INSERTED;

    /**
     * Leaves favorite, bookmarked and offline false and hit count 0.
     */
    public NewsSite(String url, String country, String name) {
        this.url = url;
        this.countryCode = country;
        this.name = name;
    }

    public NewsSite(String url, String country, String name, boolean favorite) {
        this.url = url;
        this.countryCode = country;
        this.name = name;
        this.favorite = favorite;
    }

    public NewsSite() {
        super();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getHitCount() {
        return hitCount;
    }

    public String getName() {
        return name;
    }

    public RecordAction getRecordAction() {
        return recordAction;
    }


    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        NewsSite newsSite = (NewsSite) o;
        // A null field matches only null, so two sites with null names and the same URL and
        // country are equal.
        return (name != null ? name.equals(newsSite.name) : newsSite.name == null)
                && (url != null ? url.equals(newsSite.url) : newsSite.url == null)
                && (countryCode != null ? countryCode.equals(newsSite.countryCode) : newsSite.countryCode == null);
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isOffline() {
        return offline;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for a null field, so equal sites get equal
        // hash codes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setRecordAction(RecordAction recordAction) {
        this.recordAction = recordAction;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
