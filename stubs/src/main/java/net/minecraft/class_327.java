// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-width font, 6 px a character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth(String). */
    public int method_1727(String s) { return s.length() * CHAR_WIDTH; }
    /** getWidth(Text). */
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
    /** getWidth(OrderedText). */
    public int method_30880(class_5481 text) { return method_1727(text.string()); }

    /** trimToWidth: the longest start that fits. */
    public String method_27523(String s, int width) {
        int n = Math.max(0, width / CHAR_WIDTH);
        return s.length() <= n ? s : s.substring(0, n);
    }

    /**
     * wrapLines: split at each newline, then wrap at spaces to the width; a word longer than a line is broken.
     * Empty text gives one empty line.
     */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> out = new ArrayList<>();
        for (String p : text.getString().split("\n", -1)) {
            if (p.isEmpty()) { out.add(new class_5481("")); continue; }
            int i = 0;
            while (i < p.length()) {
                if (p.length() - i <= max) { out.add(new class_5481(p.substring(i))); break; }
                int cut = p.lastIndexOf(' ', i + max);
                if (cut > i) {
                    out.add(new class_5481(p.substring(i, cut)));
                    i = cut + 1;
                } else {
                    out.add(new class_5481(p.substring(i, i + max)));
                    i += max;
                }
            }
        }
        return out;
    }
}
