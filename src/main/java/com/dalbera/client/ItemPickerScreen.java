/*
 * Lets the player pick a block or item id from a screen laid out like the creative inventory. On
 * first init it fills the creative tabs, turns each category tab's stacks into entries, and keeps
 * the search tab's list plus the registry entries missing from it, which only a query can reach.
 * The selected tab and the search query decide view, the list that the 9x5 grid draws starting at
 * the row derived from scrollOffs; the mouse wheel, scrollbar drags and tab releases all rewrite
 * these two. A grid click passes the entry's id to onPick and then reopens the parent screen.
 */
package com.dalbera.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Creative-inventory-style picker for a block or item id: tabs, a search box and a
 * scrollable grid. Clicking an entry hands its id to the callback and returns to the parent.
 */
@Environment(EnvType.CLIENT)
public class ItemPickerScreen extends class_437 {

    /** Which catalogue to browse. */
    @Environment(EnvType.CLIENT)
    public enum Mode { BLOCK, ITEM }

    /**
     * One pickable entry. color is the block's map colour as 0xRRGGBB (0 for items), and searchKey
     * is the lowercased display name, a space and the id, e.g. "stone minecraft:stone".
     */
    @Environment(EnvType.CLIENT)
    private record Entry(class_2960 id, class_2561 name, class_1799 stack, int color, String searchKey) {}

    // --- vanilla creative-screen sprites -----------------------------------------------
    private static final class_2960 SCROLLER_SPRITE = class_2960.method_60656("container/creative_inventory/scroller");
    private static final class_2960 SCROLLER_DISABLED_SPRITE = class_2960.method_60656("container/creative_inventory/scroller_disabled");

    /**
     * Seven sprites per tab state, indexed by tab column; drawTab clamps the column into 0..6.
     */
    private static final class_2960[] UNSELECTED_TOP_TABS = tabSprites("top_unselected");
    private static final class_2960[] SELECTED_TOP_TABS = tabSprites("top_selected");
    private static final class_2960[] UNSELECTED_BOTTOM_TABS = tabSprites("bottom_unselected");
    private static final class_2960[] SELECTED_BOTTOM_TABS = tabSprites("bottom_selected");

    /**
     * Builds the names tab_<state>_1 to tab_<state>_7 in the vanilla namespace.
     */
    private static class_2960[] tabSprites(String state) {
        class_2960[] sprites = new class_2960[7];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = class_2960.method_60656("container/creative_inventory/tab_" + state + "_" + (i + 1));
        }
        return sprites;
    }

    private static final int IMAGE_W = 195;
    private static final int IMAGE_H = 136;
    private static final int NUM_ROWS = 5;
    private static final int NUM_COLS = 9;
    /**
     * 45 cells are visible at once; longer views need scrolling.
     */
    private static final int SLOTS = NUM_ROWS * NUM_COLS;
    private static final int COLOR_CURRENT = 0xFFFFD27F; // selected-cell outline

    private final class_437 parent;
    private final Mode mode;
    private final class_2960 currentId;
    private final Consumer<class_2960> onPick;

    // tabs (creative-screen model: built-ins first, search last)
    private boolean built;
    /**
     * Insertion order is both drawing and hit-test order; the search tab is put last, after every
     * category tab.
     */
    private final Map<class_1761, List<Entry>> byTab = new LinkedHashMap<>();
    private final List<class_1761> shownTabs = new ArrayList<>();
    private List<Entry> searchList = List.of();
    /**
     * Registry entries absent from the search tab; only search() consults them, never the
     * empty-query view.
     */
    private List<Entry> hiddenEntries = List.of();
    private class_1761 selectedTab;
    /**
     * The list the grid draws and clicks index into; it is replaced rather than edited, so it can
     * share lists with byTab.
     */
    private List<Entry> view = List.of();
    /**
     * Fraction 0..1 of the scrollable rows; rowIndex turns it into the first visible row.
     */
    private float scrollOffs;
    /**
     * True from a left press on a scrollable scrollbar until the next left release, so drags move
     * scrollOffs.
     */
    private boolean scrolling;
    private class_342 searchBox;

    // layout, computed in init()
    private int leftPos;
    private int topPos;

    public ItemPickerScreen(class_437 parent, Mode mode, class_2960 currentId, Consumer<class_2960> onPick) {
        super(class_2561.method_43471(mode == Mode.BLOCK ? "dee.picker.title.block" : "dee.picker.title.item"));
        this.parent = parent;
        this.mode = mode;
        this.currentId = currentId;
        this.onPick = onPick;
    }

    /**
     * Needs the client player in a world, since it reads the player's connection and world. Each
     * category tab gets a fresh seen set, so an entry can appear in several tabs but only once per
     * tab, and tabs left empty are dropped. The search tab shares one seen set with hiddenEntries,
     * so the latter adds only what the search tab lacks.
     */
    private void buildEntries() {
        class_746 player = field_22787.field_1724;
        // Fill the creative tabs for the player's enabled features, permissions and registries.
        class_7706.method_47330(player.field_3944.method_45735(), player.method_7338(),
                player.method_37908().method_30349());

        byTab.clear();
        shownTabs.clear();
        for (class_1761 tab : class_7706.method_47341()) {
            // Only category tabs are listed here; the search tab is appended after the loop.
            if (tab.method_47312() != class_1761.class_7916.field_41052) continue;
            List<Entry> list = toEntries(tab.method_47313(), new HashSet<>());
            if (list.isEmpty()) continue;
            byTab.put(tab, list);
            shownTabs.add(tab);
        }

        class_1761 search = class_7706.method_47344();
        Set<Object> seen = new HashSet<>(); // "seen" holds block or item objects by mode
        searchList = toEntries(search.method_47313(), seen);
        hiddenEntries = hiddenEntries(seen);
        byTab.put(search, searchList);
        shownTabs.add(search);
    }

    /** Expand a tab's stacks to the picker's unit: blocks (skipping air) or distinct items. */
    private List<Entry> toEntries(Collection<class_1799> stacks, Set<Object> seen) {
        List<Entry> out = new ArrayList<>();
        for (class_1799 stack : stacks) {
            if (stack.method_7960()) continue;
            if (mode == Mode.BLOCK) {
                class_2248 block = class_2248.method_9503(stack.method_7909());
                // seen.add returns false for a block already taken, so several items mapping to
                // one block yield a single entry holding the first stack found.
                if (!block.method_9564().method_26215() && seen.add(block)) {
                    out.add(blockEntry(block, stack));
                }
            } else {
                // Items are deduplicated as well, so stacks of one item that differ only in
                // components collapse to the first.
                if (!seen.add(stack.method_7909())) continue;
                out.add(itemEntry(stack.method_7909(), stack));
            }
        }
        return out;
    }

    /** Registry entries not already seen in the search tab; reachable through search only. */
    private List<Entry> hiddenEntries(Set<Object> seen) {
        List<Entry> out = new ArrayList<>();
        if (mode == Mode.BLOCK) {
            for (class_2248 block : class_7923.field_41175) {
                if (block.method_9564().method_26215() || seen.contains(block)) continue;
                class_1792 blockItem = block.method_8389();
                // Blocks without an item get the empty stack, which drawSlots renders as a colour
                // swatch and the tag search skips.
                out.add(blockEntry(block, blockItem == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(blockItem)));
            }
        } else {
            for (class_1792 item : class_7923.field_41178) {
                if (item == class_1802.field_8162 || seen.contains(item)) continue;
                out.add(itemEntry(item, new class_1799(item)));
            }
        }
        return out;
    }

    private static Entry blockEntry(class_2248 block, class_1799 stack) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        class_2561 name = block.method_9518();
        // map color, shown as a swatch when the block has no item
        int rgb = block.method_26403().field_16011 & 0xFFFFFF;
        return new Entry(id, name, stack, rgb, searchKey(name, id));
    }

    private static Entry itemEntry(class_1792 item, class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        class_2561 name = stack.method_7964();
        return new Entry(id, name, stack, 0, searchKey(name, id));
    }

    private static String searchKey(class_2561 name, class_2960 id) {
        return (name.getString() + " " + id).toLowerCase(Locale.ROOT);
    }

    @Override
    protected void method_25426() { // init
        // Screens are initialised again on resize; the built flag keeps entries, tab and scroll
        // from being rebuilt, so only the layout and widgets are redone.
        if (!built) {
            built = true;
            buildEntries();
            chooseInitialTab();
        }

        leftPos = (field_22789 - IMAGE_W) / 2;
        // Example: a window 240 high gives (240 - 136)/2 - 8 = 44; anything below 34 is held at 34
        // because top tabs are drawn 28 pixels above topPos.
        topPos = Math.max(34, (field_22790 - IMAGE_H) / 2 - 8); // room for the tabs above

        // The old box is discarded on every init, so its text is copied out first.
        String previousSearch = searchBox == null ? "" : searchBox.method_1882();
        searchBox = new class_342(field_22793, leftPos + 82, topPos + 6, 80, 9,
                class_2561.method_43471("itemGroup.search"));
        searchBox.method_1880(50);
        searchBox.method_1858(false); // no background
        searchBox.method_1868(0xFFFFFFFF);
        searchBox.method_1852(previousSearch); // keep the query across re-init
        // Typing changes the grid only on the search tab, and scrolling restarts at the top
        // because the result list changed.
        searchBox.method_1863(text -> {
            if (selectedTab.method_47312() == class_1761.class_7916.field_41055) {
                refreshView();
                scrollOffs = 0.0F;
            }
        });
        method_25429(searchBox);
        // Must come after the box is created and before refreshView, which reads the box's text on
        // the search tab.
        configureSearchBox();

        refreshView();
        // The kept offset is clamped into 0..1 again after the view is rebuilt.
        scrollOffs = clamp01(scrollOffs);

        // Cancel button below the bottom tabs, kept on screen.
        int cancelWidth = 100;
        // Sits 4 pixels below the bottom tab row (IMAGE_H + 32), but never lower than 26 pixels
        // above the window's bottom edge.
        int cancelY = Math.min(field_22790 - 26, topPos + IMAGE_H + 32 + 4);
        method_37063(class_4185.method_46430(class_2561.method_43471("dee.button.cancel"), button -> method_25419())
                .method_46434((field_22789 - cancelWidth) / 2, cancelY, cancelWidth, 20).method_46431());
    }

    /**
     * Only category tabs are searched for currentId. shownTabs always ends with the search tab, so
     * get(0) never fails; it is the search tab only when no category tab had entries. Example:
     * index 40 with 12 rows (rowCount 7) gives row 40/9 - 2 = 2 and offset 2/7, and rowIndex
     * returns (int)(2 + 0.5) = 2, so rows 2..6 show with row 4 in the middle.
     */
    private void chooseInitialTab() {
        // Open on the tab holding the current selection (scrolled to it); first tab otherwise.
        class_1761 tab = null;
        int index = -1;
        if (currentId != null) {
            for (class_1761 candidate : shownTabs) {
                if (candidate.method_47312() != class_1761.class_7916.field_41052) continue;
                index = indexOf(byTab.get(candidate), currentId);
                if (index >= 0) {
                    tab = candidate;
                    break;
                }
            }
        }
        selectedTab = tab != null ? tab : shownTabs.get(0);
        view = byTab.get(selectedTab);
        scrollOffs = 0.0F;
        if (index >= 0 && canScroll()) {
            int row = index / NUM_COLS - (NUM_ROWS - 1) / 2; // keep the row mid-grid
            scrollOffs = clamp01(Math.max(row, 0) / (float) rowCount());
        }
    }

    private static int indexOf(List<Entry> list, class_2960 id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id().equals(id)) return i;
        }
        return -1;
    }

    /**
     * On the search tab the box is made visible and given focus; on any other tab focus is
     * released before the box is hidden.
     */
    private void configureSearchBox() {
        if (selectedTab.method_47312() == class_1761.class_7916.field_41055) {
            searchBox.method_1862(true);
            searchBox.method_1856(false);
            method_25395(searchBox);
        } else {
            searchBox.method_1856(true);
            method_25395(null); // never let its inputs reach a hidden box
            searchBox.method_1862(false);
        }
    }

    /**
     * Leaving the search tab, or entering it from another tab, clears the query; clicking the
     * search tab while it is already selected keeps the query. The view is rebuilt afterwards and
     * scrolling restarts at the top.
     */
    private void selectTab(class_1761 tab) {
        class_1761 old = selectedTab;
        selectedTab = tab;
        if (tab.method_47312() != class_1761.class_7916.field_41055) {
            configureSearchBox();
            searchBox.method_1852("");
        } else {
            configureSearchBox();
            if (old != tab) searchBox.method_1852("");
        }
        refreshView();
        scrollOffs = 0.0F;
    }

    /**
     * A blank query on the search tab shows searchList alone; hidden entries appear only for a
     * non-blank query.
     */
    private void refreshView() {
        if (selectedTab.method_47312() == class_1761.class_7916.field_41055) {
            String query = searchBox.method_1882().trim();
            view = query.isEmpty() ? searchList : search(query);
        } else {
            view = byTab.getOrDefault(selectedTab, List.of());
        }
    }

    /** Plain terms must all appear in the name or id; {@code #} queries item tags. */
    private List<Entry> search(String query) {
        // The search tab's entries are checked before the hidden ones, so results keep that order.
        List<Entry> pool = new ArrayList<>(searchList);
        pool.addAll(hiddenEntries);
        List<Entry> out = new ArrayList<>();
        String q = query.toLowerCase(Locale.ROOT);
        // Example: "#minecraft:logs" keeps entries whose item has a tag with a namespace
        // containing "minecraft" and a path containing "logs". A bare "#" gives an empty term,
        // which every entry with a non-empty stack and at least one tag matches.
        if (q.startsWith("#")) {
            Predicate<class_2960> matcher = tagMatcher(q.substring(1).trim());
            for (Entry e : pool) {
                if (e.stack().method_7960()) continue;
                if (e.stack().method_41409().method_40228().anyMatch(tag -> matcher.test(tag.comp_327()))) {
                    out.add(e);
                }
            }
            return out;
        }
        // The query arrives trimmed, so no empty token appears. "red wool" needs both "red" and
        // "wool" somewhere in the search key, in any order.
        String[] tokens = q.split("\\s+");
        for (Entry e : pool) {
            boolean match = true;
            for (String token : tokens) {
                if (!e.searchKey().contains(token)) {
                    match = false;
                    break;
                }
            }
            if (match) out.add(e);
        }
        return out;
    }

    private static Predicate<class_2960> tagMatcher(String term) {
        // Both parts are matched as substrings, not as exact ids.
        int colon = term.indexOf(':');
        if (colon == -1) {
            return id -> id.method_12832().contains(term); // path only
        }
        String namespace = term.substring(0, colon).trim();
        String path = term.substring(colon + 1).trim();
        return id -> id.method_12836().contains(namespace) && id.method_12832().contains(path);
    }

    /**
     * Rows beyond the five visible ones. For example, 100 entries give (100 + 8)/9 = 12 rows, so
     * 7. The result is zero or negative when everything fits, which is why callers that divide by
     * it check canScroll first.
     */
    private int rowCount() {
        return ((view.size() + NUM_COLS - 1) / NUM_COLS) - NUM_ROWS;
    }

    /**
     * Rounds to the nearest row: with 7 rows, scrollOffs 0.5 gives (int)(3.5 + 0.5) = 4. The max
     * keeps the result at 0 when rowCount is negative.
     */
    private int rowIndex() {
        return Math.max((int) (scrollOffs * rowCount() + 0.5F), 0);
    }

    private boolean canScroll() {
        // Requires both that the tab allows scrolling and that there are more than 45 entries.
        return selectedTab.method_7756() && view.size() > SLOTS;
    }

    private static float clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    private boolean insideScrollbar(double mx, double my) {
        int x = leftPos + 175;
        int y = topPos + 18;
        // A 14x112 strip to the right of the grid; it responds only when the tab allows scrolling.
        return mx >= x && my >= y && mx < x + 14 && my < y + 112 && selectedTab.method_7756();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Wheel input goes to child widgets first.
        if (super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        if (!canScroll()) return false;
        // One wheel notch moves one row: with 7 rows, a notch up subtracts 1/7.
        scrollOffs = clamp01(scrollOffs - (float) (verticalAmount / rowCount()));
        return true;
    }

    private static boolean isHovering(int x, int y, int w, int h, double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Cells are 16 pixels wide on an 18-pixel pitch, starting at (leftPos+9, topPos+18). Example:
     * rx 40 is column 2 at offset 4 and hits; rx 52 is column 2 at offset 16, falls in the gap and
     * returns -1.
     */
    private int slotAt(double mx, double my) {
        double rx = mx - (leftPos + 9);
        double ry = my - (topPos + 18);
        if (rx < 0 || ry < 0) return -1;
        int col = (int) (rx / 18);
        int row = (int) (ry / 18);
        if (col >= NUM_COLS || row >= NUM_ROWS) return -1;
        if (rx - col * 18 >= 16 || ry - row * 18 >= 16) return -1; // in the 2px gap between cells
        return row * NUM_COLS + col;
    }

    private int hoveredIndex(double mx, double my) {
        int slot = slotAt(mx, my);
        if (slot < 0) return -1;
        // Turns a visible cell into a view index by adding the scrolled-off rows; cells past the
        // end of the list in the last row return -1.
        int index = rowIndex() * NUM_COLS + slot;
        return index < view.size() ? index : -1;
    }

    /**
     * Left-aligned tabs step 27 pixels per column (column 2 sits at 54). Right-aligned ones count
     * back from the right edge, so column 6 gives 195 - 27 + 1 = 169.
     */
    private int tabX(class_1761 tab) {
        int pos = tab.method_7743();
        int x = 27 * pos;
        if (tab.method_7752()) x = IMAGE_W - 27 * (7 - pos) + 1;
        return x;
    }

    private int tabY(class_1761 tab) {
        // Top-row tabs start 32 pixels above the background; the others start at its bottom edge.
        return tab.method_47309() == class_1761.class_7915.field_41049 ? -32 : IMAGE_H;
    }

    /** Hit test in coordinates relative to leftPos/topPos. */
    private boolean tabClicked(class_1761 tab, double xm, double ym) {
        int x = tabX(tab);
        int y = tabY(tab);
        // The bounds are inclusive, giving a 27x33 area.
        return xm >= x && xm <= x + 26 && ym >= y && ym <= y + 32;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // A press on the scrollbar is consumed even when the view cannot scroll; dragging then
            // stays off.
            if (insideScrollbar(mouseX, mouseY)) {
                scrolling = canScroll();
                return true;
            }
            int index = hoveredIndex(mouseX, mouseY);
            if (index >= 0) {
                // The callback runs before the parent screen is reopened.
                onPick.accept(view.get(index).id());
                field_22787.method_1507(parent);
                return true;
            }
            for (class_1761 tab : shownTabs) {
                if (tabClicked(tab, mouseX - leftPos, mouseY - topPos)) return true; // grabbed, applied on release
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            scrolling = false;
            // The tab under the release point is selected wherever the press began.
            for (class_1761 tab : shownTabs) {
                if (tabClicked(tab, mouseX - leftPos, mouseY - topPos)) {
                    selectTab(tab);
                    return true;
                }
            }
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (scrolling) {
            int top = topPos + 18;
            int bottom = top + 112;
            // Centres the 15-pixel knob on the pointer over a 97-pixel track: mouseY at top+7.5
            // gives 0, mouseY at top+104.5 gives 1, and anything outside is clamped.
            scrollOffs = clamp01(((float) mouseY - top - 7.5F) / (bottom - top - 15.0F));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        // The title is centred at the top of the window.
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 2, 0xFFFFFFFF);

        // unselected tabs, then background, search box, scroller, selected tab
        for (class_1761 tab : shownTabs) {
            if (tab != selectedTab) drawTab(graphics, mouseX, mouseY, tab);
        }
        // The selected tab supplies the background texture, taken from a 256x256 sheet.
        graphics.method_25290(class_1921::method_62277, selectedTab.method_7742(),
                leftPos, topPos, 0, 0, IMAGE_W, IMAGE_H, 256, 256);
        searchBox.method_25394(graphics, mouseX, mouseY, delta);
        if (selectedTab.method_7756()) {
            class_2960 scroller = canScroll() ? SCROLLER_SPRITE : SCROLLER_DISABLED_SPRITE;
            // The knob travels 95 pixels, so an offset of 0.5 places it 47 pixels below the track
            // top.
            graphics.method_52706(class_1921::method_62277, scroller,
                    leftPos + 175, topPos + 18 + (int) (95 * scrollOffs), 12, 15);
        }
        // Drawn after the background so it overlaps it, unlike the unselected tabs.
        drawTab(graphics, mouseX, mouseY, selectedTab);
        if (selectedTab.method_7754()) { // tab title
            graphics.method_51439(field_22793, selectedTab.method_7737(),
                    leftPos + 8, topPos + 6, 0xFF404040, false);
        }

        // grid
        drawSlots(graphics, mouseX, mouseY);
    }

    /**
     * Draws at most 45 cells starting at the first visible row, then one tooltip: the hovered
     * entry's, or, when no cell is hovered, that of the tab under the pointer.
     */
    private void drawSlots(class_332 graphics, int mouseX, int mouseY) {
        if (view.isEmpty()) {
            // The message is centred in the 162x90 grid area when nothing matches.
            graphics.method_27534(field_22793, class_2561.method_43471("dee.picker.empty"),
                    leftPos + 9 + 81, topPos + 18 + 45 - field_22793.field_2000 / 2, 0xFF404040);
        }
        int hovered = hoveredIndex(mouseX, mouseY);
        int first = rowIndex() * NUM_COLS;
        for (int slot = 0; slot < SLOTS; slot++) {
            int index = first + slot;
            if (index >= view.size()) break;
            Entry entry = view.get(index);
            int x = leftPos + 9 + (slot % NUM_COLS) * 18;
            int y = topPos + 18 + (slot / NUM_COLS) * 18;

            if (entry.id().equals(currentId)) { // 1px outline around the current selection
                graphics.method_25294(x - 1, y - 1, x + 17, y, COLOR_CURRENT);
                graphics.method_25294(x - 1, y + 16, x + 17, y + 17, COLOR_CURRENT);
                graphics.method_25294(x - 1, y, x, y + 16, COLOR_CURRENT);
                graphics.method_25294(x + 16, y, x + 17, y + 16, COLOR_CURRENT);
            }
            if (!entry.stack().method_7960()) {
                graphics.method_51427(entry.stack(), x, y);
            } else {
                // No item to render: a flat swatch of the block's map color (gray if none).
                int rgb = entry.color() != 0 ? entry.color() : 0x808080;
                graphics.method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000); // 1px border
                graphics.method_25294(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | rgb);
            }
            if (index == hovered) {
                graphics.method_25294(x, y, x + 16, y + 16, 0x80FFFFFF); // hover highlight
            }
        }
        if (hovered >= 0) {
            Entry entry = view.get(hovered);
            // Item mode with a real stack gets the full item tooltip; block mode and empty stacks
            // show the name and id instead.
            if (mode == Mode.ITEM && !entry.stack().method_7960()) {
                graphics.method_51446(field_22793, entry.stack(), mouseX, mouseY);
            } else {
                // name plus id in gray
                graphics.method_64038(field_22793, List.of(entry.name(),
                        class_2561.method_43470(entry.id().toString()).method_27692(class_124.field_1080)),
                        Optional.empty(), mouseX, mouseY);
            }
        } else {
            for (class_1761 tab : shownTabs) {
                // Hover uses a 21x27 rectangle inset 3 pixels into the tab, smaller than the click
                // area.
                if (isHovering(leftPos + tabX(tab) + 3, topPos + tabY(tab) + 3, 21, 27, mouseX, mouseY)) {
                    graphics.method_51438(field_22793, tab.method_7737(), mouseX, mouseY);
                    break;
                }
            }
        }
    }

    private void drawTab(class_332 graphics, int mouseX, int mouseY, class_1761 tab) {
        boolean selected = tab == selectedTab;
        boolean top = tab.method_47309() == class_1761.class_7915.field_41049;
        int x = leftPos + tabX(tab);
        // Top tabs start 28 pixels above topPos; bottom ones start 132 pixels below it.
        int y = topPos - (top ? 28 : -132); // above or below the background
        class_2960[] sprites = top ? (selected ? SELECTED_TOP_TABS : UNSELECTED_TOP_TABS)
                : (selected ? SELECTED_BOTTOM_TABS : UNSELECTED_BOTTOM_TABS);
        // The column is clamped into 0..6, so an out-of-range column still picks a sprite.
        graphics.method_52706(class_1921::method_62277, sprites[Math.max(0, Math.min(tab.method_7743(), sprites.length - 1))], x, y, 26, 32);
        // The 16-pixel icon is centred in the 26x32 sprite and nudged 1 pixel toward the
        // background.
        graphics.method_51427(tab.method_7747(), x + 13 - 8, y + 16 - 8 + (top ? 1 : -1));
    }
}
