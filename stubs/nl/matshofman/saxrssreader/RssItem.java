package nl.matshofman.saxrssreader;

import java.util.Date;

/**
 * Stand-in for the SAX RSS reader's RssItem (the library is not served): one item of a feed.
 */
public class RssItem {

    String title;
    String link;
    String description;
    Date pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public Date getPubDate() {
        return pubDate;
    }
}
