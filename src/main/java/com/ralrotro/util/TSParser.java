package com.ralrotro.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Splits GMF text into tokens. Blanks and colons separate tokens, so
 * <code>key: value</code> gives the two tokens <code>key</code> and
 * <code>value</code>. The braces <code>{</code> and <code>}</code> are tokens of
 * their own, a double-quoted string is one token (returned without its quotes
 * and with its escapes undone), and any other run of characters is a word.
 * Numbers and booleans are words converted by the typed getters.
 * <p>
 * The reader is read one character at a time and at most one character is
 * kept back, and only after a word or a <code>parseAwayChar</code> that found
 * no colon. After a brace, a quoted string or a line nothing is kept back, so
 * another parser can go on reading the same reader from there.
 */
public class TSParser {

    /**
     * The value of <code>peeked</code> when no character is kept back.
     */
    private static final int NONE = -2;

    /**
     * The reader the text is read from.
     */
    protected Reader reader;

    /**
     * The character read but not yet used, -1 for the end of the input, or
     * NONE.
     */
    private int peeked = NONE;

    /**
     * The last token read, which <code>pushBack</code> delivers again.
     */
    private String lastToken;

    /**
     * Whether the last token was a quoted string.
     */
    private boolean lastQuoted;

    /**
     * Whether the last token is to be delivered again.
     */
    private boolean pushedBack;

    /**
     * The number of the line being read, starting from 1.
     */
    private int lineNumber = 1;

    /**
     * Constructor. Creates a parser that reads the given reader from its
     * current position.
     *
     * @param reader the reader to read the text from.
     */
    public TSParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Forgets the kept back character, the last token and the line count, as
     * needed after the reader has been reset to an earlier position.
     */
    protected void resetParserState() {
        // Lines are counted from 1 again, so line numbers in later errors are relative to the
        // position the reader was reset to.
        peeked = NONE;
        lastToken = null;
        lastQuoted = false;
        pushedBack = false;
        lineNumber = 1;
    }

    /**
     * Returns the next token, or the last one again after
     * <code>pushBack</code>. Blanks and colons before it are skipped.
     *
     * @return the next token, never null or empty unless it is an empty
     *         quoted string.
     * @exception IOException if the input ends or cannot be read.
     */
    public String getString() throws IOException {
        // A pushed back token is returned without reading, and lastQuoted still describes it.
        if (pushedBack) {
            pushedBack = false;
            return lastToken;
        }
        int c = read();
        // Colons count as separators here, so a key's trailing colon never becomes part of a
        // token.
        while (c == ':' || isBlank(c)) {
            c = read();
        }
        // Reaching the end where a token is required is an error; this method never returns null.
        if (c == -1) {
            throw new EOFException("Unexpected end of input (line " + lineNumber + ")");
        }
        // Set before the token is read, so that the block skippers can tell a quoted brace from a
        // real one.
        lastQuoted = (c == '"');
        // A brace is always a one-character token, and nothing after it is read.
        if (c == '{' || c == '}') {
            lastToken = String.valueOf((char) c);
        } else if (lastQuoted) {
            lastToken = readQuoted();
        } else {
            StringBuffer sb = new StringBuffer();
            do {
                sb.append((char) c);
                c = read();
            } while (c != -1 && !isBlank(c) && c != ':' && c != '{' && c != '}' && c != '"');
            // The character that ended the word is kept back for the next read; -1 is kept too, so
            // the end is seen again.
            unread(c);
            lastToken = sb.toString();
        }
        return lastToken;
    }

    /**
     * Returns the next token as an int.
     *
     * @return the value of the next token.
     * @exception IOException if the token is not an int or cannot be read.
     */
    public int getInt() throws IOException {
        String token = getString();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw newIOException("Integer expected, found '" + token + "'");
        }
    }

    /**
     * Returns the next token as a double, in any form that
     * <code>Double.parseDouble</code> accepts.
     *
     * @return the value of the next token.
     * @exception IOException if the token is not a number or cannot be read.
     */
    public double getDouble() throws IOException {
        String token = getString();
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw newIOException("Number expected, found '" + token + "'");
        }
    }

    /**
     * Returns the next token as a boolean. The case of <code>true</code> and
     * <code>false</code> does not matter.
     *
     * @return the value of the next token.
     * @exception IOException if the token is not a boolean or cannot be read.
     */
    public boolean getBoolean() throws IOException {
        String token = getString();
        if (token.equalsIgnoreCase("true")) {
            return true;
        } else if (token.equalsIgnoreCase("false")) {
            return false;
        }
        throw newIOException("Boolean expected, found '" + token + "'");
    }

    /**
     * Makes the next token getter deliver the last token again, whichever
     * getter read it. Only one token can be pushed back.
     */
    public void pushBack() {
        // Before any token has been read there is nothing to deliver again, so this has no effect.
        pushedBack = (lastToken != null);
    }

    /**
     * Reads the next token and checks that it is the given one.
     *
     * @param expected the token that must come next.
     * @exception IOException if another token comes or it cannot be read.
     */
    public void parseInputString(String expected) throws IOException {
        String token = getString();
        if (!token.equals(expected)) {
            throw newIOException("'" + expected + "' expected, found '" + token + "'");
        }
    }

    /**
     * Reads the next token and checks that it is <code>{</code>.
     *
     * @exception IOException if another token comes or it cannot be read.
     */
    public void parseOpenBracket() throws IOException {
        parseInputString("{");
    }

    /**
     * Reads the next token and checks that it is <code>}</code>.
     *
     * @exception IOException if another token comes or it cannot be read.
     */
    public void parseCloseBracket() throws IOException {
        parseInputString("}");
    }

    /**
     * Skips spaces and tabs and then one colon if there is one. It is used
     * after a key whose value is read with <code>getText</code> or
     * <code>getLine</code>. Like them, it reads on after the last token and
     * cancels a pending <code>pushBack</code>.
     *
     * @exception IOException if the input cannot be read.
     */
    public void parseAwayChar() throws IOException {
        // This reads raw characters past the last token, so a pushed back token would be out of
        // step with the reader and is dropped.
        pushedBack = false;
        int c = read();
        while (c == ' ' || c == '\t') {
            c = read();
        }
        // Only a colon is consumed; any other character, including a line break or the end of
        // input, is kept for the caller.
        if (c != ':') {
            unread(c);
        }
    }

    /**
     * Reads a text value as written by <code>toSafeString</code>. Spaces, tabs
     * and one colon are skipped first. A quoted string is returned without its
     * quotes and escapes; anything else is taken to be the rest of the line,
     * which is returned trimmed, as in old files.
     *
     * @return the text, which may be empty.
     * @exception IOException if the input ends first or cannot be read.
     */
    public String getText() throws IOException {
        parseAwayChar();
        int c = read();
        // Skips the blanks between the colon and the value, which parseAwayChar leaves in place.
        while (c == ' ' || c == '\t') {
            c = read();
        }
        if (c == '"') {
            return readQuoted();
        }
        // The first character of the value goes back, so getLine reads it as part of the line.
        unread(c);
        return getLine().trim();
    }

    /**
     * Reads the rest of the current line and its line break. Leading spaces
     * and tabs and a trailing carriage return are removed. It cancels a pending
     * <code>pushBack</code>.
     *
     * @return the rest of the line, which may be empty.
     * @exception IOException if the input has already ended or cannot be read.
     */
    public String getLine() throws IOException {
        pushedBack = false;
        int c = read();
        // Only input that has already ended is an error; a last line without a line break is
        // returned as it is.
        if (c == -1) {
            throw new EOFException("Unexpected end of input (line " + lineNumber + ")");
        }
        while (c == ' ' || c == '\t') {
            c = read();
        }
        StringBuffer sb = new StringBuffer();
        // The line feed is consumed and not kept back, so the next read starts on the following
        // line.
        while (c != -1 && c != '\n') {
            sb.append((char) c);
            c = read();
        }
        int length = sb.length();
        // Drops the carriage return of a CRLF line break.
        if (length > 0 && sb.charAt(length - 1) == '\r') {
            sb.setLength(length - 1);
        }
        return sb.toString();
    }

    /**
     * Skips the next block: any tokens before its <code>{</code>, then
     * everything up to and including the matching <code>}</code>. Braces in
     * quoted strings do not count.
     *
     * @exception IOException if a <code>}</code> comes before the block, or
     *            the input ends or cannot be read.
     */
    public void parseAwayBlock() throws IOException {
        String token = getString();
        // A quoted "{" is text, not the start of a block.
        while (lastQuoted || !token.equals("{")) {
            // An unquoted } met first means the enclosing block ends before any block to skip.
            if (!lastQuoted && token.equals("}")) {
                throw newIOException("'{' expected, found '}'");
            }
            token = getString();
        }
        parseAwayOpenBlock();
    }

    /**
     * Skips the rest of a block whose <code>{</code> has been read, up to and
     * including the matching <code>}</code>. Braces in quoted strings do not
     * count.
     *
     * @exception IOException if the input ends or cannot be read.
     */
    public void parseAwayOpenBlock() throws IOException {
        // The opening brace has already been read, so one level is open.
        int depth = 1;
        while (depth > 0) {
            // getString throws at the end of input, so an unclosed block ends in an exception
            // rather than an endless loop.
            String token = getString();
            // Braces read as quoted strings are text and leave the depth alone.
            if (!lastQuoted) {
                if (token.equals("{")) {
                    depth++;
                } else if (token.equals("}")) {
                    depth--;
                }
            }
        }
    }

    /**
     * Tells whether reading errors that are recovered from should be
     * reported. This parser reports none; subclasses may override it.
     *
     * @return false.
     */
    public boolean isVerbose() {
        return false;
    }

    /**
     * Creates, without throwing it, an exception for a reading error at the
     * current line.
     *
     * @param message the description of the error.
     * @return an exception whose message is the given one followed by the
     *         line number.
     */
    public IOException newIOException(String message) {
        return new IOException(message + " (line " + lineNumber + ")");
    }

    /**
     * Returns the given text in double quotes, with backslash, double quote,
     * line feed, carriage return and tab written as <code>\\</code>,
     * <code>\"</code>, <code>\n</code>, <code>\r</code> and <code>\t</code>,
     * and other control characters as a backslash, <code>u</code> and four hex
     * digits. <code>getText</code> and <code>getString</code> read it back.
     *
     * @param text the text, or null for the empty text.
     * @return the quoted text.
     */
    public static String toSafeString(String text) {
        // null is written as the empty quoted string, so it reads back as empty text, not null.
        if (text == null) {
            return "\"\"";
        }
        // Sized for the text and its two quotes; escapes only make the buffer grow.
        StringBuffer sb = new StringBuffer(text.length() + 2);
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (Character.isISOControl(c)) {
                    // 0x10000 | c forces five hex digits, and dropping the first leaves exactly
                    // four with leading zeros: 0x1 gives 10001, then 0001.
                    sb.append('\\').append('u').append(Integer.toHexString(0x10000 | c).substring(1));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Reads a quoted string whose opening quote has been read, up to and
     * including the closing quote, undoing the escapes.
     */
    private String readQuoted() throws IOException {
        StringBuffer sb = new StringBuffer();
        // The loop ends only on an unescaped quote; an escaped quote is handled in the switch and
        // appended.
        for (int c = read(); c != '"'; c = read()) {
            if (c == '\\') {
                c = read();
                switch (c) {
                case 'n':
                    c = '\n';
                    break;
                case 'r':
                    c = '\r';
                    break;
                case 't':
                    c = '\t';
                    break;
                case 'u':
                    // The code is built from exactly four hex digits; a non-hex character or the
                    // end of input is an error.
                    c = 0;
                    for (int i = 0; i < 4; i++) {
                        int digit = Character.digit(read(), 16);
                        if (digit < 0) {
                            throw newIOException("Bad unicode escape in quoted string");
                        }
                        c = c * 16 + digit;
                    }
                    break;
                case '\\':
                case '"':
                // An escape at the end of input falls through to the end check below.
                case -1:
                    break;
                default:
                    // An unknown escape is kept as it stands.
                    sb.append('\\');
                }
            }
            // Reaching the end before the closing quote is an error, whether or not a backslash is
            // pending.
            if (c == -1) {
                throw new EOFException("Unterminated quoted string (line " + lineNumber + ")");
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Returns the next character, the kept back one first, or -1 at the end
     * of the input.
     */
    private int read() throws IOException {
        int c = peeked;
        if (c == NONE) {
            // Reads one character at a time with no buffering, so the reader stands right after
            // what this parser has used.
            c = reader.read();
        } else {
            peeked = NONE;
        }
        // Line feeds are counted as they are consumed; unread undoes the count, so a character
        // read twice counts once.
        if (c == '\n') {
            lineNumber++;
        }
        return c;
    }

    /**
     * Keeps back the character just read.
     */
    private void unread(int c) {
        // Only one character is kept; a second call before a read replaces the first.
        peeked = c;
        if (c == '\n') {
            lineNumber--;
        }
    }

    /**
     * Tells whether the character separates tokens: a space or a control
     * character.
     */
    private static boolean isBlank(int c) {
        // -1 is not blank, so the skipping loops stop at the end of input.
        return c >= 0 && c <= ' ';
    }
}
