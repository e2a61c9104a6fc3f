package markup.html.tags;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTML fragment read with Jericho: its elements in document order.
 */
public class TagDocument {
    private final Source source;

    public TagDocument(String html) {
        source = new Source(html);
    }

    public List<TagElement> elements() {
        List<TagElement> elements = new ArrayList<>();
        for (Element element : source.getAllElements()) {
            elements.add(new TagElement(element));
        }
        return elements;
    }
}
