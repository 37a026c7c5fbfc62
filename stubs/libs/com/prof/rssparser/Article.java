// Stand-in for the RSS parser library com.prof.rssparser (not served here), written for this project.
package com.prof.rssparser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** One RSS item; Parser fills the fields. */
public class Article {
    String title, link, description, image;
    Date pubDate;
    List<String> categories = new ArrayList<>();

    public String getTitle() { return title; }

    public String getLink() { return link; }

    public String getDescription() { return description; }

    /** The url of the item's enclosure; null when it has none. */
    public String getImage() { return image; }

    /** Null when the item has no pubDate or it is not in RFC 822 form. */
    public Date getPubDate() { return pubDate; }

    public List<String> getCategories() { return categories; }
}
