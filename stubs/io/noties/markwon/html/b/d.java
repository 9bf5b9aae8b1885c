// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.b): d, the handler of the img tag, is Markwon's ImageHandler with the size parser given (ImageHandler's constructor and ImageSizeParser are package-private): the image span gets the source and the size that the parser reads from the tag's attributes.
package io.noties.markwon.html.b;

import android.text.TextUtils;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSize;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import org.commonmark.node.Image;

public class d extends SimpleTagHandler {
    public interface a_2 {
        ImageSize a(Map<String, String> attributes);
    }

    private final a_2 sizeParser;

    public d(a_2 sizeParser) {
        this.sizeParser = sizeParser;
    }

    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {
        Map<String, String> attributes = tag.attributes();
        String src = attributes.get("src");
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        SpanFactory factory = configuration.spansFactory().get(Image.class);
        if (factory == null) {
            return null;
        }
        ImageProps.DESTINATION.set(renderProps, configuration.imageDestinationProcessor().process(src));
        ImageProps.IMAGE_SIZE.set(renderProps, sizeParser.a(attributes));
        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, false);
        return factory.getSpans(configuration, renderProps);
    }

    @Override
    public Collection<String> supportedTags() {
        return Collections.singleton("img");
    }
}
