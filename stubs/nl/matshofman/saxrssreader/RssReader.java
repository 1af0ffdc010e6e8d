/*
 * Collects items in document order with trimmed text and leaves a date that does not parse as
 * null; elements outside an item, such as the channel's own title, link and description, are
 * skipped, where the library also fills them into the feed.
 */
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Stand-in for the SAX RSS reader (the library is not served): reads an RSS feed with SAX into
 * its items' title, link, description and publication date (RFC 822, as RSS writes it).
 */
public class RssReader {

    public static RssFeed read(URL url) throws SAXException, IOException {
        final RssFeed feed = new RssFeed();
        try (InputStream in = url.openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                private RssItem item;
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    text.setLength(0);
                    if (qName.equals("item")) {
                        item = new RssItem();
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (item == null) {
                        return;
                    }
                    String value = text.toString().trim();
                    if (qName.equals("title")) {
                        item.title = value;
                    } else if (qName.equals("link")) {
                        item.link = value;
                    } else if (qName.equals("description")) {
                        item.description = value;
                    } else if (qName.equals("pubDate")) {
                        try {
                            item.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(value);
                        } catch (ParseException e) {
                            item.pubDate = null;
                        }
                    } else if (qName.equals("item")) {
                        feed.items.add(item);
                        item = null;
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return feed;
    }
}
