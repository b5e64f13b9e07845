/*
 * Serializable wrapper around one string fixed at construction.
 */
package app.model;

import java.io.Serializable;

public class TextValue implements Serializable {
    private String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
