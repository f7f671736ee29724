/*
 * Loads the settings.xml asset into a Settings object through one SAX pass, with this object as
 * the handler. startElement empties the shared text buffer and raises the flag of a recognised
 * element, characters appends text, and endElement stores the buffered text where the raised flag
 * says, then lowers it. Song texts gather in a list that becomes an array when the settings
 * element closes, which also marks success. Unrecognised elements go into the extra-settings map
 * as raw text.
 */
package com.bridavia.parsers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import com.bridavia.models.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SettingsParser extends DefaultHandler {

    private static final String LOG_TAG = SettingsParser.class.getSimpleName();
    private static final String XML_FILE_NAME = "settings.xml";

    private static final String COLOR_PREFIX = "#";

    private static final String XML_NODE_NAME_SETTINGS = "settings";
    private static final String XML_NODE_NAME_TIMER_COLOR = "timerColor";
    private static final String XML_NODE_NAME_SONG_TEXT_COLOR = "songTextColor";
    private static final String XML_NODE_NAME_PRIVACY_POLICY_TEXT_COLOR = "privacyPolicyTextColor";
    private static final String XML_NODE_NAME_PRIVACY_POLICY_URL = "privacyPolicyUrl";
    private static final String XML_NODE_NAME_PRIVACY_POLICY_TEXT = "privacyPolicyText";
    private static final String XML_NODE_NAME_SONG = "song";

    private Context mContext;

    /**
     * Set only when the closing settings element is reached, so a document that stops early or
     * lacks that element reports failure.
     */
    private boolean succesLoad = false;

    /**
     * Each flag is raised by its start tag and lowered at its end tag; endElement tests them in
     * this order.
     */
    private boolean parsingTimerColor = false;
    private boolean parsingSongTextColor = false;
    private boolean parsingPrivacyPolicyTextColor = false;
    private boolean parsingPrivacyPolicyUrl = false;
    private boolean parsingPrivacyPolicyText = false;
    private boolean parsingSong = false;

    private ArrayList<String> songArrayList = new ArrayList<>();

    private Settings mSettings;

    /**
     * Holds the text received since the most recent start tag.
     */
    private StringBuffer buffer;

    private SettingsParser(Context context) {
        buffer = new StringBuffer();
        mSettings = new Settings();
        mContext = context;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        songArrayList.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The buffer is reset only here, so an element with children closes holding its last
        // child's text plus what follows it, e.g. "abc" and a newline.
        buffer.setLength(0);

        if (XML_NODE_NAME_TIMER_COLOR.equalsIgnoreCase(qName)) {
            parsingTimerColor = true;
        } else if (XML_NODE_NAME_SONG_TEXT_COLOR.equalsIgnoreCase(qName)) {
            parsingSongTextColor = true;
        } else if (XML_NODE_NAME_PRIVACY_POLICY_TEXT_COLOR.equalsIgnoreCase(qName)) {
            parsingPrivacyPolicyTextColor = true;
        } else if (XML_NODE_NAME_PRIVACY_POLICY_URL.equalsIgnoreCase(qName)) {
            parsingPrivacyPolicyUrl = true;
        } else if (XML_NODE_NAME_PRIVACY_POLICY_TEXT.equalsIgnoreCase(qName)) {
            parsingPrivacyPolicyText = true;
        } else if (XML_NODE_NAME_SONG.equalsIgnoreCase(qName)) {
            parsingSong = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Closing the root copies the songs into a right-sized array, e.g. three song elements
        // give songs of length 3.
        if (XML_NODE_NAME_SETTINGS.equalsIgnoreCase(localName)) {
            mSettings.songs = new String[songArrayList.size()];
            songArrayList.toArray(mSettings.songs);
            succesLoad = true;
        } else if (!XML_NODE_NAME_TIMER_COLOR.equalsIgnoreCase(localName)
                && !XML_NODE_NAME_SONG_TEXT_COLOR.equalsIgnoreCase(localName)
                && !XML_NODE_NAME_PRIVACY_POLICY_TEXT_COLOR.equalsIgnoreCase(localName)
                && !XML_NODE_NAME_PRIVACY_POLICY_URL.equalsIgnoreCase(localName)
                && !XML_NODE_NAME_PRIVACY_POLICY_TEXT.equalsIgnoreCase(localName)
                && !XML_NODE_NAME_SONG.equalsIgnoreCase(localName)) {
            // Containers land here too, with the mixed text described at the start tag.
            mSettings.otherSettings.put(localName, buffer.toString());
        } else if (buffer.length() == 0) {
            // An empty flagged element keeps the default, and its flag is cleared so that it
            // takes no later text.
            parsingTimerColor = parsingSongTextColor = parsingPrivacyPolicyTextColor = false;
            parsingPrivacyPolicyUrl = parsingPrivacyPolicyText = parsingSong = false;
        } else if (parsingTimerColor) {
            // The text is hex digits without the hash, e.g. "FF0000" becomes "#FF0000", opaque
            // red; text Color.parseColor rejects throws IllegalArgumentException, which no catch
            // in parseSettings handles, so it reaches the caller of getSettings.
            mSettings.timerColor = Color.parseColor(COLOR_PREFIX + buffer.toString());
            parsingTimerColor = false;
        } else if (parsingSongTextColor) {
            mSettings.songTextColor = Color.parseColor(COLOR_PREFIX + buffer.toString());
            parsingSongTextColor = false;
        } else if (parsingPrivacyPolicyTextColor) {
            mSettings.privacyPolicyTextColor = Color.parseColor(COLOR_PREFIX + buffer.toString());
            parsingPrivacyPolicyTextColor = false;
        } else if (parsingPrivacyPolicyUrl) {
            mSettings.privacyPolicyUrl = buffer.toString();
            parsingPrivacyPolicyUrl = false;
        } else if (parsingPrivacyPolicyText) {
            mSettings.privacyPolicyText = buffer.toString();
            parsingPrivacyPolicyText = false;
        } else if (parsingSong) {
            // Only non-empty song texts reach here, so empty song elements add nothing.
            songArrayList.add(buffer.toString());
            parsingSong = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text may come in several calls (long text, entity references), so it builds up in the
        // buffer and endElement takes it whole.
        buffer.append(ch, start, length);
    }

    private boolean parseSettings() {
        boolean success = false;
        AssetManager assetManager = mContext.getAssets();
        SAXParserFactory spf = SAXParserFactory.newInstance();

        try {

            SAXParser sp = spf.newSAXParser();
            // ParserAdapter presents the parser's SAX1 interface as an XMLReader, so this handler
            // gets SAX2 content events.
            XMLReader xr = new ParserAdapter(sp.getParser());

            xr.setContentHandler(this);

            try (InputStream inputStream = assetManager.open(XML_FILE_NAME)) {
                xr.parse(new InputSource(inputStream));
                // True only if the parse finished and the settings element closed.
                success = succesLoad;
            } catch (IOException e) {
                // errors are ignored; the settings keep their defaults
            }
        } catch (ParserConfigurationException e) {
            // errors are ignored; the settings keep their defaults
        } catch (SAXException e) {
            // errors are ignored; the settings keep their defaults
        }

        return success;
    }

    /**
     * Returns the Settings even after a failed parse, so values stored before an error stay set
     * and the rest keep what new Settings() gave them.
     */
    public static Settings getSettings(Context context) {
        SettingsParser settingsParser = new SettingsParser(context);
        settingsParser.parseSettings();
        return settingsParser.mSettings;
    }
}
