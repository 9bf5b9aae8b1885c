// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.b): d, the handler of the img tag, is Markwon's ImageHandler with the size parser given: the image span gets the source and the size that the parser reads from the tag's attributes.
package io.noties.markwon.html.b;

import android.text.TextUtils;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.html.j;
import io.noties.markwon.i_2;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.u;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import org.commonmark.node.Image;

public class d extends h {
    public interface a_2 {
        ImageSize a(Map<String, String> attributes);
    }

    private final a_2 sizeParser;

    public d(a_2 sizeParser) {
        this.sizeParser = sizeParser;
    }

    @Override
    public Object a(i_2 configuration, u renderProps, j tag) {
        Map<String, String> attributes = tag.e();
        String src = attributes.get("src");
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        MarkwonConfiguration config = configuration.configuration;
        SpanFactory factory = config.spansFactory().get(Image.class);
        if (factory == null) {
            return null;
        }
        RenderProps props = renderProps.props;
        ImageProps.DESTINATION.set(props, config.imageDestinationProcessor().process(src));
        ImageProps.IMAGE_SIZE.set(props, sizeParser.a(attributes));
        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(props, false);
        return factory.getSpans(config, props);
    }

    @Override
    public Collection<String> b() {
        return Collections.singleton("img");
    }
}
