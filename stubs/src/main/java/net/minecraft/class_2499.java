// Stand-in for Minecraft's NbtList (intermediary class_2499): an ordered list of tags.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality and hash come from AbstractList, so this list equals any List holding equal tags in
 * order; the game's NbtList equals only another NbtList.
 */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        return items.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        items.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return items.remove(index);
    }

    /** getString(index, def): the string at index, or def when absent or not a string. */
    public String method_68577(int index, String def) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2519 s ? s.asString() : def;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.items.add(e.method_10707());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) sb.append(i == 0 ? "" : ",").append(items.get(i));
        return sb.append(']').toString();
    }
}
