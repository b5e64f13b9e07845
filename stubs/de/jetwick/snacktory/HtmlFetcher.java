// Stand-in for snacktory's HtmlFetcher: fetches a page with jsoup and hands it to the extractor.
package de.jetwick.snacktory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlFetcher {
    private ArticleTextExtractorTxt extractor = new ArticleTextExtractorTxt();

    public void setExtractor(ArticleTextExtractorTxt extractor) {
        this.extractor = extractor;
    }

    /** timeout is in milliseconds; resolve says whether redirects are followed. */
    public JResult fetchAndExtract(String url, int timeout, boolean resolve) throws Exception {
        Document doc = Jsoup.connect(url).timeout(timeout).followRedirects(resolve).get();
        return extractor.extract(doc);
    }
}
