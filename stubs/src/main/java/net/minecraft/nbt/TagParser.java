// Stand-in for Minecraft 1.20.1's TagParser (stubs/ is not the real game): reads SNBT text into tags.
package net.minecraft.nbt;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    /** A number and its type suffix (none: int, or double when it has a '.' or an exponent). */
    private static final Pattern NUMBER = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:e[-+]?\\d+)?)([bslfd]?)", Pattern.CASE_INSENSITIVE);
    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    /** Reads one {...} at the cursor, leaving the cursor after its closing brace. */
    public CompoundTag readStruct() throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        expect('{');
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() != '}') {
            do {
                reader.skipWhitespace();
                String key = reader.readString();
                if (key.isEmpty()) throw reader.error("Expected key");
                expect(':');
                tag.m_128365_(key, readValue());
            } while (separator());
        }
        expect('}');
        return tag;
    }

    /** A list [a,b]; a typed array [B;..], [I;..] or [L;..] is read as a list too. */
    private ListTag readList() throws CommandSyntaxException {
        ListTag list = new ListTag();
        expect('[');
        int start = reader.getCursor();
        if (!(reader.canRead(2) && "BIL".indexOf(reader.read()) >= 0 && reader.read() == ';')) reader.setCursor(start);
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() != ']') {
            do {
                reader.skipWhitespace();
                int at = reader.getCursor();
                Tag value = readValue();
                if (!list.isEmpty() && value.getId() != list.elementType()) {
                    reader.setCursor(at);
                    throw reader.error("Can't mix tag types " + list.elementType() + " and " + value.getId() + " in a list");
                }
                list.add(value);
            } while (separator());
        }
        expect(']');
        return list;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        char c = reader.canRead() ? reader.peek() : 0;
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        String word = reader.readString();
        if (c == '"' || c == '\'') return StringTag.m_129297_(word);
        if (word.isEmpty()) throw reader.error("Expected value");
        return scalar(word);
    }

    /** An unquoted word: true/false as bytes, a number, else a string. */
    private static Tag scalar(String word) {
        if (word.equals("true") || word.equals("false")) return new NumericTag((byte) (word.equals("true") ? 1 : 0));
        Matcher matcher = NUMBER.matcher(word);
        if (matcher.matches()) {
            String number = matcher.group(1);
            boolean integral = number.matches("[-+]?\\d+");
            try {
                Number value = switch (matcher.group(2).toLowerCase(Locale.ROOT)) {
                    case "b" -> integral ? Byte.valueOf(number) : null;
                    case "s" -> integral ? Short.valueOf(number) : null;
                    case "l" -> integral ? Long.valueOf(number) : null;
                    case "f" -> Float.valueOf(number);
                    case "d" -> Double.valueOf(number);
                    default -> integral ? (Number) Integer.valueOf(number) : Double.valueOf(number);
                };
                if (value != null) return new NumericTag(value);
            } catch (NumberFormatException e) {
                // out of range for its type: a string, as below
            }
        }
        return StringTag.m_129297_(word);
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }

    /** Skips a ',' and whitespace around it; false when there is none. */
    private boolean separator() {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != ',') return false;
        reader.skip();
        return true;
    }
}
