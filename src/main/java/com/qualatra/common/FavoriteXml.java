/*
 * Converts between lists of Favorite and a small XML format: a favkeywords root holding keyword
 * elements, each with an id attribute and name and info child elements. readFavorites walks
 * pull-parser events, building one Favorite per keyword and adding it to the list on the closing
 * tag. writeFavorites emits the same shape and closes the stream it is given.
 */
package com.qualatra.common;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 读取 生成 收藏设置xml
 * 
 */
public class FavoriteXml {

	public static ArrayList readFavorites(InputStream in) throws IOException,
			XmlPullParserException {
		ArrayList items = null;
		Favorite item = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created on the START_DOCUMENT event, which the parser reports first,
				// so a file with only the root element yields an empty list.
				items = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("keyword".equals(parser.getName())) {
					// The id is read from the first attribute by position, not by name, which
					// matches writeFavorites writing id as the only attribute.
					int id = Integer.valueOf(parser.getAttributeValue(0));
					item = new Favorite();
					item.setId(id);
				}
				if ("name".equals(parser.getName())) {
					item.setName(parser.nextText());
				}
				if ("info".equals(parser.getName())) {
					item.setInfo(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("keyword".equals(parser.getName())) {
					items.add(item);
					item = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return items;
	}

	public static void writeFavorites(List<Favorite> items, OutputStream out)
			throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "favkeywords");

		for (Favorite item : items) {
			serializer.startTag(null, "keyword");
			// The id, name and info must all be non-null, since toString is called on each of
			// them.
			serializer.attribute(null, "id", item.getId().toString());
			serializer.startTag(null, "name");
			serializer.text(item.getName().toString());
			serializer.endTag(null, "name");
			serializer.startTag(null, "info");
			serializer.text(item.getInfo().toString());
			serializer.endTag(null, "info");
			serializer.endTag(null, "keyword");
		}

		serializer.endTag(null, "favkeywords");
		serializer.endDocument();
		out.flush();
		out.close();
	}

}
