// Stand-in for snacktory's ArticleTextExtractorTxt: takes a page's title and its non-empty <p> texts.
package de.jetwick.snacktory;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class ArticleTextExtractorTxt {
    public JResult extract(Document doc) {
        List<String> paragraphs = new ArrayList<>();
        for (Element p : doc.select("p")) {
            String text = p.text().trim();
            if (!text.isEmpty()) {
                paragraphs.add(text);
            }
        }
        return new JResult(doc.title(), paragraphs);
    }
}
