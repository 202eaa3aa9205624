/*
 * Makes Jackson write <, >, & and the double quote inside JSON strings as HTML entities instead of
 * raw or backslash-escaped. The constructor starts from Jackson's standard ASCII escape table and
 * marks these four as custom. Jackson then calls getEscapeSequence for each marked character,
 * which looks it up in the basic HTML entity table.
 */
package com.syvitec.elfw.view;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.core.io.SerializedString;

import org.apache.commons.lang3.text.translate.AggregateTranslator;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;

public class DefaultHTMLCharacterEscapes extends CharacterEscapes{
	/**
	 * serialversionUID
	 */
	private static final long serialVersionUID = 1L;

	private final int[] asciiEscapes;

    private final CharSequenceTranslator translator;

    public DefaultHTMLCharacterEscapes() {
        // start with set of characters known to require escaping (double-quote, backslash etc)
        int[] esc = CharacterEscapes.standardAsciiEscapesForJSON();
        //Ascii 영역에 대해서만 처리함.
        // and force escaping of a few others:
        esc['<'] = CharacterEscapes.ESCAPE_CUSTOM;
        esc['>'] = CharacterEscapes.ESCAPE_CUSTOM;
        esc['&'] = CharacterEscapes.ESCAPE_CUSTOM;
        esc['"'] = CharacterEscapes.ESCAPE_CUSTOM;

        asciiEscapes = esc;
        this.translator =
                new AggregateTranslator(
                        new LookupTranslator(EntityArrays.BASIC_ESCAPE()) // <, >, &, "
                );
    }

    @Override
    public int[] getEscapeCodesForAscii() {
        return asciiEscapes;
    }

    @Override
    public SerializableString getEscapeSequence(int ch) {
        // '<' becomes &lt; and '"' becomes &quot;, while a character with no entity comes back as
        // itself.
        return new SerializedString(translator.translate(Character.toString((char)ch)));
    }
}
