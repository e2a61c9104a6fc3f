package markup.html.tags;

import net.htmlparser.jericho.Element;

/**
 * One element of a TagDocument: its source text, its plain text and its attributes.
 */
public class TagElement {
    private final Element element;

    TagElement(Element element) {
        this.element = element;
    }

    public String text() {
        return element.getTextExtractor().toString();
    }

    public String attribute(String name) {
        return element.getAttributeValue(name);
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
