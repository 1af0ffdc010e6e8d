package nl.matshofman.saxrssreader;

import java.util.ArrayList;

/**
 * Stand-in for the SAX RSS reader's RssFeed (the library is not served): the items of a feed,
 * in the feed's order.
 */
public class RssFeed {

    final ArrayList<RssItem> items = new ArrayList<>();

    public ArrayList<RssItem> getRssItems() {
        return items;
    }
}
