/*
 * Stand-in for Bypass, the markdown renderer, which no registry here serves: commonmark turns the
 * markdown into HTML and the platform's Html turns that into styled text.
 */
package in.uncod.android.bypass;

import android.content.Context;
import android.text.Html;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class Bypass {
    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    public Bypass(Context context) {
    }

    public CharSequence markdownToSpannable(String markdown) {
        return Html.fromHtml(renderer.render(parser.parse(markdown)));
    }
}
