/*
 * Static string helpers: a shared map for passing data between screens, regex-based editing of an
 * HTML page's title, one-pass decoding of HTML entities, percent-encoding of non-ASCII URL
 * characters, and splitting of the Android token from Global at its dashes. Apart from the public
 * dataMap the helpers keep no state; the patterns are constants.
 */
package com.valvanor.ccplus.utils;

import com.fenlario.Global;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /** Data handed between screens, e.g. "html_data" for WebActivity. */
    public static Map<String, String> dataMap = new HashMap<>();

    /**
     * Case-insensitive, with dot matching newlines and a lazy body. Groups 1 and 2 are the opening
     * tag and the first closing tag after it, so only the text between them is replaced.
     */
    static final Pattern TITLE = Pattern.compile("(?is)(<title[^>]*>).*?(</title>)");
    /**
     * The optional group must begin with whitespace, so a tag such as <header> is not taken for
     * the head element; HTML below follows the same rule.
     */
    static final Pattern HEAD = Pattern.compile("(?i)<head(\\s[^>]*)?>");
    static final Pattern HTML = Pattern.compile("(?i)<html(\\s[^>]*)?>");
    /**
     * Numeric forms are capped at 7 decimal or 6 hex digits, so Integer.parseInt below cannot
     * overflow. Names not listed, such as &copy;, don't match and stay as written.
     */
    static final Pattern ENTITY = Pattern.compile("&(lt|gt|amp|quot|apos|nbsp|#\\d{1,7}|#[xX][0-9a-fA-F]{1,6});");

    /** Puts the title into the page's title element, adding one to the head if missing. */
    public static String insertTitle(String html, String title) {
        // A null html or null title returns html unchanged.
        if (html == null || title == null) return html;
        Matcher m = TITLE.matcher(html);
        if (m.find()) {
            // Example: "<title>Old</title>" with title "New" gives "<title>New</title>", and any
            // attributes on the opening tag are kept.
            return html.substring(0, m.end(1)) + title + html.substring(m.start(2));
        }
        String tag = "<title>" + title + "</title>";
        m = HEAD.matcher(html);
        if (m.find()) {
            // With no title element, the new one goes right after the opening head tag.
            return html.substring(0, m.end()) + tag + html.substring(m.end());
        }
        m = HTML.matcher(html);
        // With no head either, a head holding the title goes after the html tag, or at the very
        // start when there is none. For example, "<html><body>x</body></html>" with title T
        // becomes "<html><head><title>T</title></head><body>x</body></html>".
        int at = m.find() ? m.end() : 0;
        return html.substring(0, at) + "<head>" + tag + "</head>" + html.substring(at);
    }

    /** Turns HTML entities back into characters, in one pass (so "&amp;lt;" gives "&lt;"). */
    public static String decode(String s) {
        // Without an '&' no entity can match, so the input is returned as it is.
        if (s == null || s.indexOf('&') < 0) return s;
        Matcher m = ENTITY.matcher(s);
        // StringBuffer is used because appendReplacement and appendTail take one on older Java
        // versions.
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            switch (e) {
                case "lt": r = "<"; break;
                case "gt": r = ">"; break;
                case "amp": r = "&"; break;
                case "quot": r = "\""; break;
                case "apos": r = "'"; break;
                case "nbsp": r = "\u00a0"; break;
                default:
                    // Only the numeric forms reach this branch: "#x41" and "#65" both give code
                    // point 65, which is "A".
                    boolean hex = e.length() > 1 && (e.charAt(1) == 'x' || e.charAt(1) == 'X');
                    int cp = Integer.parseInt(e.substring(hex ? 2 : 1), hex ? 16 : 10);
                    // Values above U+10FFFF, which 7 digits can reach, are left as the original
                    // entity text.
                    r = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
            }
            // quoteReplacement stops a decoded '$' or backslash from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Percent-encodes (UTF-8) the non-ASCII characters only. */
    public static String encodeUrl(String url) {
        if (url == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            // codePointAt joins a surrogate pair, so a character outside the BMP is encoded from
            // both of its chars at once; n is 1 or 2.
            int cp = url.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp < 128) {
                // ASCII characters, including spaces and '%', pass through unchanged.
                sb.append((char) cp);
            } else {
                for (byte b : url.substring(i, i + n).getBytes(Charset.forName("UTF-8"))) {
                    // Masking turns each signed byte into 0–255 before formatting. For example,
                    // "é" (U+00E9) becomes "%C3%A9".
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
            i += n;
        }
        return sb.toString();
    }

    /** Part of the token before the first '-'. */
    public static String getTokenPrefix() {
        // Examples for the token "a-b-c-d": prefix "a", body "b-c", suffix "d". For "abc" the
        // prefix is "abc" and the body and suffix are empty.
        String t = Global.getAndroidToken();
        int i = t.indexOf('-');
        return i < 0 ? t : t.substring(0, i);
    }

    /** Part between the first and the last '-'. */
    public static String getTokenBody() {
        String t = Global.getAndroidToken();
        int i = t.indexOf('-'), j = t.lastIndexOf('-');
        // A single dash (i == j) leaves nothing between, so "a-b" gives an empty body.
        return i < 0 || i == j ? "" : t.substring(i + 1, j);
    }

    /** Part after the last '-'. */
    public static String getTokenSuffix() {
        String t = Global.getAndroidToken();
        int j = t.lastIndexOf('-');
        return j < 0 ? "" : t.substring(j + 1);
    }
}
