// Stand-in for snacktory's JResult: an extracted article's title and paragraphs.
package de.jetwick.snacktory;

import java.util.ArrayList;
import java.util.List;

public class JResult {
    private final String title;
    private final List<String> textList;

    public JResult(String title, List<String> textList) {
        this.title = title;
        this.textList = new ArrayList<>(textList);
    }

    public String getTitle() {
        return title;
    }

    /** The paragraphs joined with blank lines. */
    public String getText() {
        return String.join("\n\n", textList);
    }

    public List<String> getTextList() {
        return textList;
    }
}
