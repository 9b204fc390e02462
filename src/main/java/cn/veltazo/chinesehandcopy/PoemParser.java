/*
 * Reads poems from an XML stream into PoemData objects with Android's pull parser. The root
 * element must be poems, and each poem child yields a PoemData made from its title, author and
 * time attributes and its text. Any failure is printed and turns into a null result. The stream is
 * closed whatever the outcome.
 */
package cn.veltazo.chinesehandcopy;

import android.util.Xml;

import cn.veltazo.chinesehandcopy.data.PoemData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PoemParser {
	// We don't use namespaces
	private static final String namespace = null;

	/**
	 * Every exception is caught here, so a caller sees null rather than an exception for bad
	 * input. The finally block closes the stream on both the success and the failure path.
	 */
	public List parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// nextTag skips the prolog and whitespace to land on the root start tag, which
			// readPoems then requires to be poems.
			parser.nextTag();
			return readPoems(parser);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.close();
		}
		return null;
	}

	private List readPoems(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		List poems = new ArrayList();
		parser.require(XmlPullParser.START_TAG, namespace, "poems");
		// The loop ends at the first end tag reached at this level. readPoem consumes each poem's
		// own end tag, so for well-formed input this is the closing poems tag checked below.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Only "poem" elements are read
			if (name.equals("poem")) {
				poems.add(readPoem(parser));
			}
		}
		parser.require(XmlPullParser.END_TAG, namespace, "poems");

		return poems;
	}

	// Reads one poem from its attributes and its text content.
	private PoemData readPoem(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, namespace, "poem");
		// A missing attribute gives null under the pull-parser API, so a PoemData field may be
		// null. The time attribute becomes the dynasty value.
		String title = parser.getAttributeValue(null, "title");
		String author = parser.getAttributeValue(null, "author");
		String dynasty = parser.getAttributeValue(null, "time");
		String poemText = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "poem");
		return new PoemData(title, author, dynasty, poemText);
	}

	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// Only a text event directly after the start tag is taken, and nextTag then moves to the
		// poem's end tag. An empty poem element leaves the parser on its end tag and gives an
		// empty string, so the require after this call still holds.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	// Skips tags the parser isn't interested in. Uses depth to handle nested tags.
	private void skipElement(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The method must start on a start tag, since the depth count assumes the opening tag has
		// already been read.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
