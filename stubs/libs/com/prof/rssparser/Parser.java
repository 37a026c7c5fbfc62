// Stand-in for the RSS parser library com.prof.rssparser (not served here), written for this project.
package com.prof.rssparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Reads the items of an RSS 2.0 feed; the channel's own title, link and so on are skipped. */
public class Parser {

    public static ArrayList<Article> parse(String xml) throws XmlPullParserException, IOException {
        ArrayList<Article> articles = new ArrayList<>();
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        Article a = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String name = p.getName();
                if (name.equals("item")) {
                    a = new Article();
                } else if (a != null) {
                    switch (name) {
                        case "title":
                            a.title = p.nextText().trim();
                            break;
                        case "link":
                            a.link = p.nextText().trim();
                            break;
                        case "description":
                            a.description = p.nextText().trim();
                            break;
                        case "enclosure":
                            a.image = p.getAttributeValue(null, "url");
                            break;
                        case "category":
                            a.categories.add(p.nextText().trim());
                            break;
                        case "pubDate":
                            try {
                                a.pubDate = rfc822.parse(p.nextText().trim());
                            } catch (ParseException ignored) {
                            }
                            break;
                    }
                }
            } else if (e == XmlPullParser.END_TAG && p.getName().equals("item") && a != null) {
                articles.add(a);
                a = null;
            }
        }
        return articles;
    }
}
