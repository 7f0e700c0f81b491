package com.dalbera.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_6903;
import net.minecraft.class_7919;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_8824;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Form for creating or editing a text, block or item display entity, with a
 * preview above a scrollable box of fields and an optional list of the other
 * selected parts on the right.
 */
@Environment(EnvType.CLIENT)
public class DisplayEditScreen extends class_437 {
    // Sizes (px).
    private static final int ROW_H = 20;
    private static final int GAP = 4;
    /**
     * 24 px between rows.
     */
    private static final int PITCH = ROW_H + GAP;
    private static final int ADV_W = 36;
    private static final int POS_LABEL_W = 12;
    private static final int PAD = 4;
    private static final int SCROLL_RESERVE = 10;
    private static final int SCROLL_STEP = 20;

    /**
     * Indexes for the draft's open and closed flags, one per section header.
     */
    private static final int SECTION_STYLE = 0, SECTION_SCALE = 1, SECTION_POSITION = 2, SECTION_TAGS = 3;

    private static final int COLOR_OK = 0xFFE0E0E0;
    private static final int COLOR_ERR = 0xFFFF5555;
    private static final int COLOR_STYLED = 0xFFFFD27F;
    private static final int COLOR_HINT = 0x808080;
    /** Greys out placeholder text. */
    private static class_2561 hint(class_2561 text) {
        return text.method_27661().method_27694(s -> s.method_36139(COLOR_HINT));
    }

    private static final String[] ALIGN = {"center", "left", "right"};
    private static final String[] BILLBOARD = {"fixed", "vertical", "horizontal", "center"};
    private static final String[] ITEM_CONTEXT = {"none", "thirdperson_lefthand", "thirdperson_righthand",
        "firstperson_lefthand", "firstperson_righthand", "head", "gui", "ground", "fixed", "on_shelf"};

    private final Draft draft;

    /** A label drawn by hand, clipped to the content box. */
    @Environment(EnvType.CLIENT)
    private record Label(class_2561 text, int x, int contentY) {}
    @Environment(EnvType.CLIENT)
    private record Entry(class_339 widget, int contentY) {}

    private final List<Label> labels = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Compared by identity, to tell the scrolled widgets apart from the fixed ones among all
     * children.
     */
    private final Set<Object> scrollWidgets = Collections.newSetFromMap(new IdentityHashMap<>());

    // Layout, recomputed on every init.
    private int boxL, boxR, boxW, boxTop, boxBottom;
    private int previewTop, previewBottom;
    private int contentH;
    private int left, labelW, scaleLabelW, rotLabelW, contentW, pickW;
    private class_342 textField, blockField, propsField, itemField, profileField;
    /** The stack rendered in the item preview, parsed once per change rather than every frame. */
    private class_1799 previewStack = class_1799.field_8037;
    /** Whether the profile row is currently shown, so a rebuild only happens when that changes. */
    private boolean profileShown;
    /** Set instead of calling {@link #method_41843} from inside a widget callback; handled on the next tick. */
    private boolean pendingRebuild;
    /** Restore focus and cursor to the item field after its row is rebuilt. */
    private boolean refocusItem;
    private int itemCursor;
    /** The block id, properties text and cursor the properties tooltip was last built for. */
    private String propsTipKey = "";
    /** The block state shown in the preview. */
    private class_2680 previewState;
    private boolean deleteArmed;
    /** Set while dragging the inner scrollbar; keeps tracking outside the box. */
    private boolean draggingBar;

    public DisplayEditScreen(Draft draft) {
        super(titleFor(draft));
        this.draft = draft;
    }

    private static class_2561 titleFor(Draft draft) {
        String suffix = switch (draft.type()) {
            case BLOCK -> "_block";
            case ITEM -> "_item";
            default -> "";
        };
        // For example a new block display uses "dee.screen.title_new_block"; a text display gets
        // no suffix.
        return class_2561.method_43471((draft.isCreating() ? "dee.screen.title_new" : "dee.screen.title") + suffix);
    }

    @Override
    protected void method_25426() {
        labels.clear();
        entries.clear();
        scrollWidgets.clear();

        // Wide enough for the longest label of this type, so every row shares one label column.
        int widestLabel = switch (draft.type()) {
            default -> widest("dee.label.text", "dee.label.text_nbt", "dee.label.line_width",
                "dee.label.background", "dee.label.glow");
            case BLOCK -> widest("dee.label.block", "dee.label.block_properties", "dee.label.glow");
            case ITEM -> widest("dee.label.item", "dee.label.item_profile", "dee.label.glow");
        };
        // The label column is at least 40 px and 6 px wider than the widest label of this type, so
        // the fields after it line up.
        labelW = Math.max(40, widestLabel + 6);
        pickW = Math.max(36, field_22793.method_27525(class_2561.method_43471("dee.button.pick")) + 12);
        rotLabelW = Math.max(20, widest("dee.label.yaw", "dee.label.pitch") + 6);
        // Sized from "X" as the axis letter, so all three scale labels share one width.
        scaleLabelW = Math.max(36, field_22793.method_27525(class_2561.method_43469("dee.label.scale", "X")) + 4);

        parts = computeParts();
        boolean panel = parts.size() >= 2;
        // Centre within the space left of the panel.
        int usable = panel ? field_22789 - PANEL_W - PAD * 2 : field_22789;

        // Worked example at width 640 with the panel: usable = 640 - 128 - 8 = 504, boxW =
        // min(494, 372) = 372, boxL = 66, contentW = 372 - 4 - 10 = 358.
        boxW = Math.min(usable - 10, 372);
        boxL = (usable - boxW) / 2;
        boxR = boxL + boxW;
        left = boxL + PAD;
        contentW = boxW - PAD - SCROLL_RESERVE;
        // With contentW 358: colW 177, thirdW 116, quarterW 86. The integer division can leave a
        // pixel or two at the right.
        int colW = (contentW - GAP) / 2;
        int rightX = left + colW + GAP;
        int thirdW = (contentW - GAP * 2) / 3;
        int quarterW = (contentW - GAP * 3) / 4;

        // Worked example at height 360: bottomY 334, previewBottom = 24 + min(100, 302*2/5) = 124,
        // boxTop 128, boxBottom 330.
        int bottomY = field_22790 - 6 - ROW_H;
        previewTop = 24;
        // The preview takes two fifths of the space above the buttons, between 24 and 100 px.
        previewBottom = previewTop + Math.max(24, Math.min(100, (bottomY - PAD - previewTop - PAD) * 2 / 5));
        boxTop = previewBottom + PAD;
        boxBottom = bottomY - PAD;

        int cy = 0;
        cy = switch (draft.type()) {
            default -> addTextRow(cy);
            case BLOCK -> addBlockRow(cy);
            case ITEM -> addItemRow(cy);
        };

        cy = addSection(SECTION_STYLE, "dee.section.style", cy);
        if (draft.isSectionOpen(SECTION_STYLE)) {
            cy = switch (draft.type()) {
                default -> addTextStyle(cy, colW, rightX, thirdW);
                case BLOCK -> addBlockStyle(cy, colW, rightX);
                case ITEM -> addItemStyle(cy, colW, rightX);
            };
        }

        cy = addSection(SECTION_SCALE, "dee.section.scale", cy);
        if (draft.isSectionOpen(SECTION_SCALE)) {
            float[] s = draft.getScale();
            for (int i = 0; i < 3; i++) {
                int cx = left + i * (thirdW + GAP);
                addLabel(class_2561.method_43469("dee.label.scale", String.valueOf("XYZ".charAt(i))), cx, cy);
                class_342 f = addScroll(new class_342(field_22793, cx + scaleLabelW, 0, thirdW - scaleLabelW, ROW_H,
                    class_2561.method_43473()), cy);
                f.method_1852(formatFloat(s[i]));
                int axis = i;
                // The filter lets through partial input such as "", "-" or "1."; Float.parseFloat
                // rejects some of these and the draft then keeps its last value. At most 3 integer
                // and 4 decimal digits are accepted.
                bindFilter(f, t -> t.matches("-?\\d{0,3}(\\.\\d{0,4})?"),
                    t -> { try { float[] c = draft.getScale(); c[axis] = Float.parseFloat(t); draft.setScale(c[0], c[1], c[2]); } catch (NumberFormatException ignored) {} });
            }
            cy += PITCH;
        }

        cy = addSection(SECTION_POSITION, "dee.section.position", cy);
        if (draft.isSectionOpen(SECTION_POSITION)) {
            double[] p = draft.getPos();
            for (int i = 0; i < 3; i++) {
                int cx = left + i * (quarterW + GAP);
                addLabel(class_2561.method_43470("XYZ".substring(i, i + 1)), cx, cy);
                class_342 f = addScroll(new class_342(field_22793, cx + POS_LABEL_W, 0, quarterW - POS_LABEL_W, ROW_H,
                    class_2561.method_43473()), cy);
                f.method_1852(formatDouble(p[i]));
                int axis = i;
                // Position allows up to 8 integer digits and 4 decimals, and the same partial
                // states as scale.
                bindFilter(f, t -> t.matches("-?\\d{0,8}(\\.\\d{0,4})?"),
                    t -> { try { draft.setPosAxis(axis, Double.parseDouble(t)); } catch (NumberFormatException ignored) {} });
            }
            addScroll(class_4185.method_46430(class_2561.method_43471("dee.button.place"),
                    b -> DisplayEditClient.beginPlacement(field_22787, draft))
                .method_46434(left + 3 * (quarterW + GAP), 0, quarterW, ROW_H)
                .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.place"))).method_46431(), cy);
            cy += PITCH;

            if (draft.canAutoAlign()) {
                // Rebuilt rather than relabelled, so the button text and any rows that depend on
                // auto align follow the new state.
                addScroll(class_4185.method_46430(autoAlignLabel(), b -> {
                        draft.setAutoAlign(!draft.isAutoAlign());
                        method_41843();
                    }).method_46434(left, 0, contentW, ROW_H)
                    .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.auto_align"))).method_46431(), cy);
                cy += PITCH;
            }

            float[] r = draft.getRot();
            String[] rKeys = {"dee.label.yaw", "dee.label.pitch"};
            for (int i = 0; i < 2; i++) {
                int cx = (i == 0) ? left : rightX;
                addLabel(class_2561.method_43471(rKeys[i]), cx, cy);
                class_342 f = addScroll(new class_342(field_22793, cx + rotLabelW, 0, colW - rotLabelW, ROW_H,
                    class_2561.method_43473()), cy);
                f.method_1852(formatDouble(r[i]));
                int axis = i;
                // Rotation allows 4 integer and 3 decimal digits; the value is parsed as a float
                // even though it is formatted as a double.
                bindFilter(f, t -> t.matches("-?\\d{0,4}(\\.\\d{0,3})?"),
                    t -> { try { draft.setRotAxis(axis, Float.parseFloat(t)); } catch (NumberFormatException ignored) {} });
            }
            cy += PITCH;
        }

        cy = addSection(SECTION_TAGS, "dee.section.tags", cy);
        if (draft.isSectionOpen(SECTION_TAGS)) {
            cy = addTagRows(cy);
        }

        // Each row adds a trailing GAP through PITCH, so the last one is taken back off. A form
        // with no rows gives 0.
        contentH = Math.max(0, cy - GAP);
        // Clamped only after contentH is known. A removed section, a smaller window or the
        // Double.MAX_VALUE set by the tag "+" button all end up inside 0..maxScroll here.
        draft.setScroll(Math.max(0, Math.min(draft.getScroll(), maxScroll())));
        // Widgets are created at y 0; nothing is in place until this runs.
        relayout();

        if (draft.isCreating()) {
            int tx = PAD + 2;
            for (Draft.Type t : Draft.Type.values()) {
                class_2561 tl = class_2561.method_43471("dee.type." + t.key());
                boolean current = draft.type() == t;   // yellow marks the current type
                int bw = field_22793.method_27525(tl) + 14;
                method_37063(class_4185.method_46430(
                        current ? tl.method_27661().method_27694(s -> s.method_36139(0xFFFF55)) : tl,
                        b -> {
                            // Clicking the current type does nothing. Switching resets the scroll,
                            // because the new type has a different set of rows.
                            if (draft.type() != t) {
                                draft.setType(t);
                                draft.setScroll(0);
                                method_41843();
                            }
                        }).method_46434(tx, PAD, bw, 16).method_46431());
                tx += bw + 2;
            }
        }

        // The bottom buttons sit outside the scroll box, so they stay reachable wherever you scrolled.
        int btnW = (boxW - PAD * 3) / 4;

        // Four equal buttons with PAD between them across the box. For example boxW 372 gives (372
        // - 12) / 4 = 90 px each.
        method_37063(class_4185.method_46430(class_2561.method_43471("dee.button.advanced_nbt"),
            b -> field_22787.method_1507(new AdvancedNbtScreen(draft))).method_46434(boxL, bottomY, btnW, ROW_H).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43471(draft.isCreating() ? "dee.button.create" : "dee.button.apply"),
                b -> apply())
            .method_46434(boxL + (btnW + PAD), bottomY, btnW, ROW_H)
            .method_46431());

        if (draft.isCreating()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("dee.button.editor_mode"),
                    b -> DisplayEditClient.beginEditorFromDraft(field_22787, draft))
                .method_46434(boxL + (btnW + PAD) * 2, bottomY, btnW, ROW_H)
                .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.editor_mode")))
                .method_46431());
        } else {
            // Two clicks: the first arms the button and changes its label, the second deletes.
            method_37063(class_4185.method_46430(deleteLabel(), b -> {
                    // deleteArmed is an instance field that init never resets, so the armed label
                    // survives a rebuild of this screen.
                    if (!deleteArmed) { deleteArmed = true; b.method_25355(deleteLabel()); }
                    else deleteEntity();
                }).method_46434(boxL + (btnW + PAD) * 2, bottomY, btnW, ROW_H)
                .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.delete")))
                .method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("dee.button.cancel"), b -> method_25419())
            .method_46434(boxL + (btnW + PAD) * 3, bottomY, btnW, ROW_H).method_46431());

        if (panel) addPartsPanel();
    }

    /** Width of the part list on the right edge. */
    private static final int PANEL_W = 128;

    /** The parts the panel lists, or empty when it should not appear at all. */
    private List<UUID> parts = List.of();
    private int partPage;
    /** Set once the opening page has been derived, so the panel does not jump back to it
     *  after the user pages away from the part they came in on. */
    private boolean partPageInit;
    private int partPages = 1;

    private List<UUID> computeParts() {
        // No panel while creating, with the editor inactive, or with fewer than two parts.
        if (draft.isCreating() || !GizmoEditor.isActive()) return List.of();
        List<UUID> ids = GizmoEditor.partIds();
        if (ids.size() < 2) return List.of();
        // Only listed when the part being edited is one of them.
        String current = draft.uuid();
        // Draft ids are strings, so each UUID is compared in its string form.
        for (UUID id : ids) if (id.toString().equals(current)) return ids;
        return List.of();
    }

    private int panelX() { return field_22789 - PANEL_W - PAD; }

    private void addPartsPanel() {
        int px = panelX();

        // Group / ungroup button at the bottom of the panel.
        int btnY = field_22790 - 6 - ROW_H;
        boolean grouped = GizmoEditor.selectionGroup() != null;
        method_37063(class_4185.method_46430(class_2561.method_43471(grouped ? "dee.button.ungroup" : "dee.button.group"),
                b -> { if (grouped) GizmoEditor.ungroupSelection(); else GizmoEditor.groupSelection(); method_41843(); })
            .method_46434(px, btnY, PANEL_W, ROW_H)
            .method_46436(class_7919.method_47407(class_2561.method_43471(grouped ? "dee.tooltip.ungroup" : "dee.tooltip.group")))
            .method_46431());

        int rowH = 18;
        int pitch = rowH + 2;
        int listTop = 24 + 14;                  // below the title
        int pagerH = 16;
        int pagerY = btnY - GAP - pagerH;
        // Rows that fit between the title and the pager, at least one. For example height 360
        // gives pagerY 314 and (314 - 4 - 38) / 20 = 13 rows.
        int perPage = Math.max(1, (pagerY - GAP - listTop) / pitch);
        // Ceiling division: 27 parts at 13 per page is 3 pages. With no parts this is 0; the clamp
        // below then still gives page 0.
        partPages = (parts.size() + perPage - 1) / perPage;

        // Open on the page that holds the part you are editing.
        String current = draft.uuid();
        // These fields outlive init, so the opening page is chosen only once and later rebuilds
        // keep the page the user moved to.
        if (!partPageInit) {
            partPageInit = true;
            for (int i = 0; i < parts.size(); i++)
                if (parts.get(i).toString().equals(current)) { partPage = i / perPage; break; }
        }
        // Keeps the page in range after the part count or the window height changes.
        partPage = Math.max(0, Math.min(partPage, partPages - 1));

        int from = partPage * perPage;
        int to = Math.min(parts.size(), from + perPage);
        for (int i = from; i < to; i++) {
            UUID id = parts.get(i);
            // Numbered by position in the whole list, not within the page, then cut to fit the
            // row.
            String label = i + 1 + ". " + partLabel(id);
            label = field_22793.method_27523(label, PANEL_W - 10);
            class_2561 text = class_2561.method_43470(label);
            if (id.toString().equals(current))
                text = text.method_27661().method_27694(s -> s.method_36139(0xFFFF55));
            method_37063(class_4185.method_46430(text, b -> switchPart(id))
                .method_46434(px, listTop + (i - from) * pitch, PANEL_W, rowH).method_46431());
        }
        if (partPages > 1) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<"),
                    b -> { partPage = Math.max(0, partPage - 1); method_41843(); })
                .method_46434(px, pagerY, 24, pagerH).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470(">"),
                    b -> { partPage = Math.min(partPages - 1, partPage + 1); method_41843(); })
                .method_46434(px + PANEL_W - 24, pagerY, 24, pagerH).method_46431());
        }
    }

    /**
     * What to print in one row of the part list: the block or item id without the
     * {@code minecraft:} namespace, or the displayed text of a text part.
     */
    private String partLabel(UUID id) {
        class_8113 e = GizmoEditor.find(field_22787, id);
        if (e == null) return "?";
        class_2487 nbt = EntityNbt.save(e);
        if (e instanceof class_8113.class_8115) {
            return shortId(nbt.method_68568("block_state").method_68564("Name", "block"));
        }
        if (e instanceof class_8113.class_8122) {
            return shortId(nbt.method_68568("item").method_68564("id", "item"));
        }
        // Shown as what the text actually displays, not as the component that holds it.
        class_2520 raw = nbt.method_10580("text");
        if (raw != null)
            for (class_2561 t : class_8824.field_46597.parse(class_2509.field_11560, raw).result().stream().toList()) {
                String s = t.getString().replace('\n', ' ').trim();
                if (!s.isEmpty()) return s;
            }
        return "text";
    }

    private static String shortId(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }

    private void switchPart(UUID id) {
        // Selecting the part already open, or one no longer found, is a no-op and sends nothing.
        if (id.toString().equals(draft.uuid())) return;
        class_8113 target = GizmoEditor.find(field_22787, id);
        if (target == null) return;
        // Pending edits to this part are sent before the form switches to the other one.
        sendPending();
        DisplayEditClient.openEditorScreen(field_22787, target);
    }

    private class_2561 panelTitle() {
        DisplayGroups.Group g = GizmoEditor.selectionGroup();
        String s = g != null
                ? class_2561.method_43469("dee.panel.title_group", g.name, parts.size()).getString()
                : class_2561.method_43469("dee.panel.title", parts.size()).getString();
        return class_2561.method_43470(field_22793.method_27523(s, PANEL_W - 8));
    }

    // ---- tags ----------------------------------------------------------

    /** Which tag row has focus once the form rebuilds around an add or a remove. */
    private int focusTagRow = -1;

    /** One row per tag, each with its own remove button, and an add button below. */
    private int addTagRows(int cy) {
        List<String> rows = draft.getTagRows();
        int delW = ROW_H;
        int fieldW = contentW - delW - GAP;
        for (int i = 0; i < rows.size(); i++) {
            int index = i;
            class_342 f = addScroll(new class_342(field_22793, left, 0, fieldW, ROW_H,
                class_2561.method_43473()), cy);
            // A tag is at most 64 characters of letters, digits and _ . + -.
            f.method_1880(64);
            f.method_47404(hint(class_2561.method_43471("dee.hint.tag")));
            f.method_1852(rows.get(i));
            bindFilter(f, t -> t.matches("[A-Za-z0-9_.+\\-]*"), t -> draft.setTagRow(index, t));
            // Restores focus to the row chosen by the add button, since the rebuild recreates
            // every field.
            if (i == focusTagRow) method_25395(f);
            addScroll(class_4185.method_46430(class_2561.method_43470("\u00d7")
                    .method_27694(s -> s.method_36139(0xFF5555)),
                    b -> { draft.removeTagRow(index); method_41843(); })
                .method_46434(left + fieldW + GAP, 0, delW, ROW_H)
                .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.tag_remove")))
                .method_46431(), cy);
            cy += PITCH;
        }
        // Used once, so later rebuilds do not pull focus back to this row.
        focusTagRow = -1;

        addScroll(class_4185.method_46430(class_2561.method_43470("+"), b -> {
                draft.addTagRow();
                // The new row is the last, so its index is the list size minus one.
                focusTagRow = draft.getTagRows().size() - 1;
                // Scroll to the bottom so the new row is visible; the rebuild clamps it.
                draft.setScroll(Double.MAX_VALUE);
                // Rebuilt on the next tick: the click that runs this callback focuses the button
                // afterwards, which would take the focus from a row made here.
                pendingRebuild = true;
            }).method_46434(left, 0, contentW, ROW_H)
            .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.tag_add")))
            .method_46431(), cy);
        return cy + PITCH;
    }

    /** Past this, a property's values are summarised as a range instead of listed. */
    private static final int MAX_LISTED_VALUES = 10;

    // ---- type rows ----------------------------------------------------

    private int addTextRow(int cy) {
        boolean advanced = draft.isAdvancedText();
        addLabel(class_2561.method_43471(advanced ? "dee.label.text_nbt" : "dee.label.text"), left, cy);
        textField = addScroll(new class_342(field_22793, left + labelW, 0, contentW - labelW - GAP - ADV_W, ROW_H,
            class_2561.method_43473()), cy);

        if (advanced) {
            // SNBT for a whole component can be long, so it gets 4096 characters against 1024 for
            // plain text.
            textField.method_1880(4096);
            class_2520 t = draft.get("text");
            // A component with extra is shown as a list of its parts.
            textField.method_1852(t == null ? "" : toListForm(t).toString());
            textField.method_47404(hint(class_2561.method_43470("{translate:\"key\"}")));
            textField.method_1863(this::onAdvancedTextEdit);
        } else {
            textField.method_1880(1024);
            // The field is one line, so real newlines appear as the two characters \n.
            textField.method_1852(currentText().getString().replace("\n", "\\n"));
            // Styled text is shown here as plain text; colour the field and say so in the tooltip.
            if (draft.get("text") != null && !(draft.get("text") instanceof class_2519)) {
                // Plain mode shows only the component's string, so the colour warns that editing
                // here drops styling.
                textField.method_1868(COLOR_STYLED);
                textField.method_47400(class_7919.method_47407(class_2561.method_43471("dee.tooltip.styled_text")));
            }
            // Any edit stores plain text, replacing a styled component, and clears the warning
            // colour.
            textField.method_1863(t -> {
                textField.method_1868(COLOR_OK);
                setPlainText(t);
            });
        }
        method_48265(textField);
        addScroll(class_4185.method_46430(advancedLabel(), b -> {
                draft.setAdvancedText(!draft.isAdvancedText());
                method_41843();
            }).method_46434(left + contentW - ADV_W, 0, ADV_W, ROW_H)
            .method_46436(class_7919.method_47407(class_2561.method_43471("dee.tooltip.advanced"))).method_46431(), cy);
        return cy + PITCH;
    }

    /** An item id, with a second row for the profile while the item is a player head. */
    private int addItemRow(int cy) {
        addLabel(class_2561.method_43471("dee.label.item"), left, cy);
        itemField = addScroll(new class_342(field_22793, left + labelW, 0, contentW - labelW - GAP - pickW, ROW_H,
            class_2561.method_43473()), cy);
        addScroll(pickButton("dee.tooltip.pick_item", this::openItemPicker), cy);
        itemField.method_1880(256);
        itemField.method_47404(hint(class_2561.method_43470("minecraft:diamond_sword")));
        itemField.method_47400(class_7919.method_47407(class_2561.method_43471("dee.tooltip.item")));
        itemField.method_1852(draft.getItemId());
        // Every keystroke reparses; an id that does not resolve turns the field red and leaves the
        // draft alone.
        itemField.method_1863(t -> updateItem());
        class_2960 parsed = parseItemId(draft.getItemId());
        itemField.method_1868(parsed != null ? COLOR_OK : COLOR_ERR);
        // Only a player head gets the profile row; an unparsable id counts as not a head.
        boolean head = parsed != null
            && class_7923.field_41178.method_63535(parsed) == class_1802.field_8575;
        profileShown = head;
        cy += PITCH;

        profileField = null;
        if (head) {
            addLabel(class_2561.method_43471("dee.label.item_profile"), left, cy);
            profileField = addScroll(new class_342(field_22793, left + labelW, 0, contentW - labelW,
                ROW_H, class_2561.method_43473()), cy);
            profileField.method_1880(2048);
            profileField.method_47404(hint(class_2561.method_43471("dee.hint.item_profile")));
            profileField.method_47400(class_7919.method_47407(class_2561.method_43471("dee.tooltip.item_profile")));
            profileField.method_1852(ProfileText.format(draft.getItemProfile()));
            profileField.method_1863(this::updateProfile);
            cy += PITCH;
        }

        refreshPreviewStack();
        method_48265(itemField);
        // After a rebuild triggered while typing, put focus and cursor back where they were.
        if (refocusItem) {
            refocusItem = false;
            method_25395(itemField);
            itemField.method_1883(itemCursor, false);
        }
        return cy;
    }

    /** The pick button sits flush at the right edge and the field gives way to it. */
    private class_4185 pickButton(String tipKey, Runnable onPress) {
        return class_4185.method_46430(class_2561.method_43471("dee.button.pick"), b -> onPress.run())
            .method_46434(left + contentW - pickW, 0, pickW, ROW_H)
            .method_46436(class_7919.method_47407(class_2561.method_43471(tipKey))).method_46431();
    }

    private void openBlockPicker() {
        field_22787.method_1507(new ItemPickerScreen(this, ItemPickerScreen.Mode.BLOCK,
            parseBlockId(blockField.method_1882()), this::pickBlock));
    }

    private void openItemPicker() {
        field_22787.method_1507(new ItemPickerScreen(this, ItemPickerScreen.Mode.ITEM,
            parseItemId(itemField.method_1882()), id -> draft.setItemId(id.toString())));
    }

    /** A picked block is stored in its default state. */
    private void pickBlock(class_2960 id) {
        class_2248 block = class_7923.field_41175.method_63535(id);
        class_2520 state = class_2680.field_24734.encodeStart(class_2509.field_11560, block.method_9564()).result().orElse(null);
        if (state != null) draft.set("block_state", state);
    }

    private static class_2960 parseBlockId(String raw) {
        String s = raw.trim();
        if (s.isEmpty()) return null;
        class_2960 id = class_2960.method_12829(s.contains(":") ? s : "minecraft:" + s);
        return id != null && class_7923.field_41175.method_10250(id) ? id : null;
    }

    private void updateItem() {
        class_2960 id = parseItemId(itemField.method_1882());
        itemField.method_1868(id != null ? COLOR_OK : COLOR_ERR);
        // An empty or half-typed id leaves the stored item alone.
        if (id == null) return;
        draft.setItemId(id.toString());
        refreshPreviewStack();

        // Only crossing into or out of a player head changes the rows; otherwise the field is kept.
        boolean head = class_7923.field_41178.method_63535(id) == class_1802.field_8575;
        // Rebuilt on the next tick, not here, since this runs inside the item field's own
        // callback. The cursor is saved so the recreated field can resume at the same place.
        if (head != profileShown) {
            pendingRebuild = true;
            refocusItem = true;
            itemCursor = itemField.method_1881();
        }
    }

    private void updateProfile(String raw) {
        // Nothing entered is a deliberate state ("no profile"), not a parse error.
        if (raw.isBlank()) {
            draft.setItemProfile(null);
            profileField.method_1868(COLOR_OK);
            refreshPreviewStack();
            return;
        }
        // Text that does not parse turns red and leaves the last stored profile in place.
        Optional<class_2520> parsed = ProfileText.parse(raw);
        if (parsed.isPresent()) draft.setItemProfile(parsed.get());
        profileField.method_1868(parsed.isPresent() ? COLOR_OK : COLOR_ERR);
        refreshPreviewStack();
    }

    /** Null unless the id names a registered item other than air; a bare path defaults to minecraft. */
    private static class_2960 parseItemId(String raw) {
        String s = raw.trim();
        if (s.isEmpty()) return null;
        class_2960 id = class_2960.method_12829(s.contains(":") ? s : "minecraft:" + s);
        if (id == null || !class_7923.field_41178.method_10250(id)) return null;
        // Air counts as no item, the same as an unknown id.
        return class_7923.field_41178.method_63535(id) == class_1802.field_8162 ? null : id;
    }

    /** Parses the draft's item into the stack shown in the preview. Called on change, never per frame. */
    private void refreshPreviewStack() {
        previewStack = class_1799.field_8037;
        class_2520 item = draft.get("item");
        // Decoding needs the world's registries, so with no world the preview stays empty.
        if (item == null || field_22787 == null || field_22787.field_1687 == null) return;
        previewStack = class_1799.field_24671
            .parse(class_6903.method_46632(class_2509.field_11560, field_22787.field_1687.method_30349()), item)
            .result().orElse(class_1799.field_8037);
    }

    /** Rebuilds requested from inside a widget callback are done here. */
    @Override
    public void method_25393() {
        super.method_25393();
        // Only one rebuild per tick, however many callbacks asked for one.
        if (pendingRebuild) { pendingRebuild = false; method_41843(); }
    }

    private int addBlockRow(int cy) {
        class_2520 state = draft.get("block_state");
        addLabel(class_2561.method_43471("dee.label.block"), left, cy);
        // Split in two: the id is a registry name and can be picked, the properties
        // are one string (`facing=east,half=top`) and are typed.
        blockField = addScroll(new class_342(field_22793, left + labelW, 0, contentW - labelW - GAP - pickW, ROW_H,
            class_2561.method_43473()), cy);
        addScroll(pickButton("dee.tooltip.pick_block", this::openBlockPicker), cy);
        blockField.method_1880(256);
        blockField.method_47404(hint(class_2561.method_43470("minecraft:oak_stairs")));
        blockField.method_47400(class_7919.method_47407(class_2561.method_43471("dee.tooltip.block")));
        // A stored state that does not decode still shows its id text, with empty properties.
        class_2680 decoded = state == null ? null : decodeState(state);
        blockField.method_1852(decoded != null
            ? class_7923.field_41175.method_10221(decoded.method_26204()).toString() : blockNameOf(state));

        addLabel(class_2561.method_43471("dee.label.block_properties"), left, cy + PITCH);
        propsField = addScroll(new class_342(field_22793, left + labelW, 0, contentW - labelW, ROW_H,
            class_2561.method_43473()), cy + PITCH);
        propsField.method_1880(1024);
        propsField.method_47404(hint(class_2561.method_43470("facing=east,half=top")));
        propsField.method_1852(decoded != null ? propertiesOf(decoded) : "");
        // Seed the preview from the part being edited; updateBlockState() only runs on a keystroke.
        previewState = decoded;
        blockField.method_1863(t -> updateBlockState());
        propsField.method_1863(t -> updateBlockState());
        // Cleared so the properties tooltip is rebuilt for the new fields even when the text
        // matches the old one.
        propsTipKey = "";
        refreshPropsTooltip();
        method_48265(blockField);
        return cy + PITCH * 2;
    }

    private void updateBlockState() {
        String idRaw = blockField.method_1882().trim();
        // An empty or unknown id marks the id red but not the properties, and leaves the draft
        // unchanged.
        class_2248 block = idRaw.isEmpty() ? null
            : decodeBlock(class_2519.method_23256(idRaw), idRaw);
        blockField.method_1868(block != null ? COLOR_OK : COLOR_ERR);

        class_2680 state;
        if (block == null) { propsField.method_1868(COLOR_OK); return; }
        // Properties are KEY=VALUE,... and may be empty.
        class_2487 props = parseProperties(propsField.method_1882());
        // Starts from the default state, so properties left out keep their default values.
        state = props == null ? null : block.method_9564();
        if (state != null) {
            for (String key : props.method_10541()) {
                class_2769<?> property = block.method_9595().method_11663(key);
                // An unknown key or an invalid value gives null and stops the loop; the draft is
                // then left unchanged.
                state = property == null ? null : withValue(state, property, props.method_68564(key, ""));
                if (state == null) break;
            }
        }
        class_2520 encoded = state == null ? null
            : class_2680.field_24734.encodeStart(class_2509.field_11560, state).result().orElse(null);
        // Only a complete, valid state reaches the draft; anything else just turns the properties
        // field red.
        if (encoded == null) { propsField.method_1868(COLOR_ERR); return; }
        propsField.method_1868(COLOR_OK);
        draft.set("block_state", encoded);
        previewState = state;
    }

    /** Recomputes the properties tooltip, but only when what it depends on has changed. */
    private void refreshPropsTooltip() {
        if (propsField == null || blockField == null) return;
        String idRaw = blockField.method_1882().trim();
        String text = propsField.method_1882();
        int cursor = propsField.method_1881();
        // The tooltip depends on id, text and cursor; a NUL separator keeps different splits
        // apart, for example "a"+"bc" and "ab"+"c". It is checked every frame, because moving the
        // cursor fires no change event.
        String key = idRaw + "\0" + text + "\0" + cursor;
        if (key.equals(propsTipKey)) return;
        propsTipKey = key;
        propsField.method_47400(class_7919.method_47407(buildPropsTooltip(idRaw, text, cursor)));
    }

    /** Lists every property the block can take, not only the ones entered, and flags what is wrong. */
    private class_2561 buildPropsTooltip(String idRaw, String text, int cursor) {
        class_2248 block = idRaw.isEmpty() ? null
            : decodeBlock(class_2519.method_23256(idRaw), idRaw);
        if (block == null) return class_2561.method_43471("dee.tooltip.block_properties");
        Collection<class_2769<?>> properties = block.method_9595().method_11659();
        // A block without properties gets a short note instead of the list.
        if (properties.isEmpty()) return class_2561.method_43469("dee.tooltip.props.none", block.method_9518());

        class_2487 entered = parseProperties(text);
        String[] active = activeSegment(text, cursor);
        class_2680 def = block.method_9564();

        class_5250 out = class_2561.method_43469("dee.tooltip.props.header", block.method_9518()).method_27692(class_124.field_1065);
        out.method_10852(class_2561.method_43470("\n").method_10852(class_2561.method_43471("dee.tooltip.props.legend")).method_27692(class_124.field_1063));

        List<String> known = new ArrayList<>();
        for (class_2769<?> property : properties) {
            known.add(property.method_11899());
            out.method_10852(propertyRow(property, def, entered, active));
        }
        // Flag text that does not parse, or keys the block does not have.
        if (entered == null) {
            out.method_10852(class_2561.method_43470("\n").method_10852(class_2561.method_43471("dee.tooltip.props.syntax")).method_27692(class_124.field_1061));
        } else {
            for (String k : entered.method_10541()) {
                if (!known.contains(k)) out.method_10852(class_2561.method_43470("\n")
                    .method_10852(class_2561.method_43469("dee.tooltip.props.unknown_key", k)).method_27692(class_124.field_1061));
            }
        }
        return out;
    }

    private static <T extends Comparable<T>> class_2561 propertyRow(class_2769<T> property,
            class_2680 def, class_2487 entered, String[] active) {
        String name = property.method_11899();
        // The value entered for this property, if any.
        String value = entered != null && entered.method_10545(name) ? entered.method_68564(name, "") : null;
        T mark = def.method_11654(property);

        String segmentKey = active[0];
        String segmentValue = active[1];
        // While the cursor is in the key, rows whose name starts with it get the arrow;
        // once a value is being typed, only the row with exactly that key does.
        boolean selecting = segmentValue == null;
        boolean selected = !segmentKey.isEmpty()
            && (selecting ? name.startsWith(segmentKey) : name.equals(segmentKey));

        // The value being typed in the selected row, used to highlight matching values.
        String needle = !selecting && selected ? segmentValue : "";

        class_5250 line = class_2561.method_43470("\n");
        line.method_10852(class_2561.method_43470(selected ? "\u25b6 " : "  ").method_27692(class_124.field_1054));
        line.method_10852(class_2561.method_43470(name).method_27692(selected ? class_124.field_1068 : class_124.field_1080));
        line.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1063));

        List<T> values = new ArrayList<>(property.method_11898());
        // Long value lists are summarised as their first and last value and a count.
        if (values.size() > MAX_LISTED_VALUES) {
            // With more than MAX_LISTED_VALUES values, for example 16 values 0 to 15, the row
            // shows "0", "15" and the count 16 in place of each value.
            line.method_10852(class_2561.method_43469("dee.tooltip.props.range",
                property.method_11901(values.get(0)), property.method_11901(values.get(values.size() - 1)), values.size())
                .method_27692(class_124.field_1080));
            if (value != null)
                line.method_10852(class_2561.method_43470(" = " + value)
                    .method_27692(property.method_11900(value).isPresent() ? class_124.field_1060 : class_124.field_1061));
            return line;
        }
        boolean sep = true;
        for (T v : values) {
            String vn = property.method_11901(v);
            if (!sep) line.method_10852(class_2561.method_43470(" "));
            sep = false;
            // Green for the entered value, yellow for values matching what is being typed; '*' marks the default.
            class_124 color = vn.equals(value) ? class_124.field_1060
                : !needle.isEmpty() && vn.startsWith(needle) ? class_124.field_1054
                : class_124.field_1080;
            // A value may be both the entered one and the default; then it is green with a '*'.
            line.method_10852(class_2561.method_43470(vn + (v.equals(mark) ? "*" : "")).method_27692(color));
        }
        // Nothing else will tell you the value isn't valid.
        if (value != null && property.method_11900(value).isEmpty())
            line.method_10852(class_2561.method_43470(" \u2717 " + value).method_27692(class_124.field_1061));
        return line;
    }

    /**
     * What the cursor is writing: its key, and the value too once it has passed the `=`.
     *
     * <p>The value is null while the cursor is still in the key, which is a different question
     * from being at the end of an empty value.
     */
    private static String[] activeSegment(String text, int cursor) {
        int end = Math.max(0, Math.min(cursor, text.length()));
        // The segment runs from the comma before the cursor to the next comma. In
        // "facing=east,half=to" with the cursor at 19, it is "half=to", giving key "half" and
        // value "to". At cursor 0, lastIndexOf returns -1 and the start is 0.
        int start = text.lastIndexOf(',', end - 1) + 1;
        int finish = text.indexOf(',', end);
        if (finish < 0) finish = text.length();
        String segment = text.substring(start, finish).replace("[", "").replace("]", "").trim();

        int eq = segment.indexOf('=');
        // "half" gives {"half", null}; "half=" gives {"half", ""}.
        if (eq < 0) return new String[] { segment, null };
        return new String[] { segment.substring(0, eq).trim(), segment.substring(eq + 1).trim() };
    }

    /** The state with the property set to the parsed value, or null if the value is not valid. */
    private static <T extends Comparable<T>> class_2680 withValue(class_2680 state,
            class_2769<T> property, String value) {
        // Returns null for an invalid value, never throws.
        Optional<T> parsed = property.method_11900(value);
        return parsed.isPresent() ? state.method_11657(property, parsed.get()) : null;
    }

    /** Only the properties that differ from the default; the id carries the rest. */
    private static String propertiesOf(class_2680 state) {
        // Default values are left out. For example stairs facing east whose default is north give
        // "facing=east"; a default state gives "".
        class_2680 def = state.method_26204().method_9564();
        StringBuilder sb = new StringBuilder();
        for (class_2769<?> property : state.method_26204().method_9595().method_11659()) {
            String entry = nonDefault(state, def, property);
            if (entry == null) continue;
            if (!sb.isEmpty()) sb.append(',');
            sb.append(entry);
        }
        return sb.toString();
    }

    private static <T extends Comparable<T>> String nonDefault(class_2680 state, class_2680 def,
            class_2769<T> property) {
        T value = state.method_11654(property);
        return value.equals(def.method_11654(property)) ? null
            : property.method_11899() + "=" + property.method_11901(value);
    }

    /** Decodes a stored block_state, which may be a full state compound or a bare id string. */
    private static class_2680 decodeState(class_2520 state) {
        class_2520 wrapped = state;
        // A bare string is accepted as an id alone, so it has to be wrapped before the decoder,
        // which only reads full state compounds.
        if (state instanceof class_2519) {
            // Bracketed properties after a bare id are cut off, so "oak_stairs[facing=east]"
            // decodes as the default minecraft:oak_stairs.
            class_2487 c = new class_2487();
            String name = blockNameOf(state).trim();
            c.method_10582("Name", name.contains(":") ? name : "minecraft:" + name);
            wrapped = c;
        }
        return class_2680.field_24734.parse(class_2509.field_11560, wrapped)
            .result().orElse(null);
    }

    /** null means "what is being typed is not yet a state", which is a tooltip state, not an error one. */
    private static class_2487 parseProperties(String raw) {
        String s = raw.trim();
        // Surrounding brackets are optional, so "[facing=east]" and "facing=east" parse alike.
        if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
        class_2487 out = new class_2487();
        // Empty or blank text is a valid empty set, meaning the default state, not null.
        if (s.isBlank()) return out;
        // A trailing comma is dropped by split. A leading comma, a part without '=', or a part
        // whose key or value is blank makes the whole text null.
        for (String part : s.split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) return null;
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (key.isEmpty() || value.isEmpty()) return null;
            out.method_10582(key, value);
        }
        return out;
    }

    /** NBT string contents, without its quoting. */
    private static String stringOf(class_2520 value) {
        class_2487 wrap = new class_2487();
        wrap.method_10566("v", value);
        return wrap.method_68564("v", "");
    }

    // The block id of a stored state: the Name of a state compound, or a bare id string
    // up to any bracketed properties.
    private static String blockNameOf(class_2520 state) {
        if (state == null) return "";
        // A compound with no Name gives "".
        if (state instanceof class_2487 c) return c.method_68564("Name", "");
        String s = stringOf(state);
        // A bare id string is cut at its first '['.
        int props = s.indexOf('[');
        return props >= 0 ? s.substring(0, props) : s;
    }

    /** The registered block named by the id, or null. */
    private static class_2248 decodeBlock(class_2520 holder, String raw) {
        class_2960 id = parseBlockId(raw);
        // Checked against the block registry by parseBlockId, so an unregistered id gives null.
        if (id == null) return null;
        return class_7923.field_41175.method_63535(id);
    }

    private int addTextStyle(int cy, int colW, int rightX, int thirdW) {
        addLabel(class_2561.method_43471("dee.label.line_width"), left, cy);
        class_342 lw = addScroll(new class_342(field_22793, left + labelW, 0, colW - labelW, ROW_H,
            class_2561.method_43473()), cy);
        lw.method_1852(String.valueOf(Math.max(1, draft.getInt("line_width", 200))));
        // Up to five digits. An empty field stores nothing, and 0 is stored as 1.
        bindFilter(lw, t -> t.matches("\\d{0,5}"),
            t -> { if (!t.isEmpty()) draft.setInt("line_width", Math.max(1, Integer.parseInt(t))); });
        addScroll(new OpacitySlider(rightX, 0, colW, ROW_H), cy);
        cy += PITCH;

        // Alignment and billboard are stored as their plain names; labels come from the translate
        // prefix plus that name.
        addScroll(cycleButton(left, colW, "dee.option.alignment", "alignment", "center", ALIGN, "dee.align."), cy);
        addScroll(cycleButton(rightX, colW, "dee.option.billboard", "billboard", "fixed", BILLBOARD, "dee.billboard."), cy);
        cy += PITCH;

        addScroll(toggleButton(left, thirdW, "dee.option.shadow", "shadow"), cy);
        addScroll(toggleButton(left + thirdW + GAP, thirdW, "dee.option.see_through", "see_through"), cy);
        addScroll(toggleButton(left + 2 * (thirdW + GAP), thirdW, "dee.option.default_background", "default_background"), cy);
        cy += PITCH;

        addLabel(class_2561.method_43471("dee.label.background"), left, cy);
        addHexField(left + labelW, cy, colW - labelW, "background", true);
        addLabel(class_2561.method_43471("dee.label.glow"), rightX, cy);
        addHexField(rightX + labelW, cy, colW - labelW, "glow_color_override", false);
        return cy + PITCH;
    }

    /** Item displays have no background and no line width; they have a display context. */
    private int addItemStyle(int cy, int colW, int rightX) {
        addScroll(cycleButton(left, colW, "dee.option.billboard", "billboard", "fixed", BILLBOARD, "dee.billboard."), cy);
        addLabel(class_2561.method_43471("dee.label.glow"), rightX, cy);
        addHexField(rightX + labelW, cy, colW - labelW, "glow_color_override", false);
        cy += PITCH;
        // Full width: the context names get the room.
        addScroll(cycleButton(left, contentW, "dee.option.item_context", "item_display", "none", ITEM_CONTEXT, "dee.item_context."), cy);
        return cy + PITCH;
    }

    private int addBlockStyle(int cy, int colW, int rightX) {
        addScroll(cycleButton(left, colW, "dee.option.billboard", "billboard", "fixed", BILLBOARD, "dee.billboard."), cy);
        addLabel(class_2561.method_43471("dee.label.glow"), rightX, cy);
        addHexField(rightX + labelW, cy, colW - labelW, "glow_color_override", false);
        return cy + PITCH;
    }

    private class_2561 deleteLabel() {
        return class_2561.method_43471(deleteArmed ? "dee.button.delete_confirm" : "dee.button.delete")
            .method_27694(s -> s.method_36139(0xFF5555));
    }

    /**
     * Removes the entity: through the undoable editor delete when it is loaded, otherwise
     * with a kill command.
     */
    private void deleteEntity() {
        try {
            // An id that does not parse falls through to the kill command.
            class_8113 entity = GizmoEditor.find(field_22787, UUID.fromString(draft.uuid()));
            if (entity != null) {
                EditorOps.delete(List.of(entity), class_2561.method_43471("dee.history.delete"));
                method_25419();
                return;
            }
        } catch (IllegalArgumentException ignored) {}

        // The kill command takes the id as stored, is not part of the editor's undo history, and
        // is not sent without a connection.
        var net = field_22787.method_1562();
        if (net != null) net.method_45730("kill " + draft.uuid());
        // Drop any stored group entry for the removed entity.
        try { DisplayGroups.forget(UUID.fromString(draft.uuid())); }
        catch (IllegalArgumentException ignored) {}
        method_25419();
    }

    /**
     * Sends the form's changes: a summon command when creating, otherwise the edit
     * commands for the existing display.
     */
    private void sendPending() {
        var net = field_22787.method_1562();
        // Without a connection nothing is sent, and apply still closes the form.
        if (net == null) return;
        if (draft.isCreating()) {
            // The uuid is chosen up front, so the summoned entity can be recorded for undo.
            UUID id = UUID.randomUUID();
            GizmoEditor.send(draft.buildSummonCommand(id));
            // Recorded after the summon is sent.
            EditorOps.recordCreate(id);
        } else {
            List<String> commands = draft.buildCommands();
            if (commands.isEmpty()) return;
            // One undo step for the whole form, logged before the first command is sent.
            try {
                // With an unparsable id or a part that is not found, the commands are still sent
                // without an undo entry.
                class_8113 target = GizmoEditor.find(field_22787, UUID.fromString(draft.uuid()));
                if (target != null) EditorOps.recordEdit(target);
            } catch (IllegalArgumentException ignored) {}
            for (String command : commands) GizmoEditor.send(command);
        }
    }

    private void apply() {
        sendPending();
        method_25419();
    }

    @Override
    public boolean method_25421() { return false; }

    // ---- section / navigation ----------------------------------------

    private int addSection(int index, String titleKey, int cy) {
        boolean open = draft.isSectionOpen(index);
        class_2561 header = class_2561.method_43470(open ? "\u25BC " : "\u25B6 ")
            .method_10852(class_2561.method_43471(titleKey));
        // Toggling rebuilds, so every row below moves to its new place.
        addScroll(class_4185.method_46430(header, b -> { draft.toggleSection(index); method_41843(); })
            .method_46434(left, 0, contentW, ROW_H).method_46431(), cy);
        return cy + PITCH;
    }

    private <T extends class_339> T addScroll(T widget, int contentY) {
        entries.add(new Entry(widget, contentY));
        scrollWidgets.add(widget);
        // The y passed here is ignored; relayout sets it from contentY.
        return method_25429(widget);
    }

    private int maxScroll() {
        // Content is padded by PAD at top and bottom. For example contentH 400 in a 202 px box
        // gives 400 + 8 - 202 = 206. Content that fits gives 0.
        return Math.max(0, contentH + PAD * 2 - (boxBottom - boxTop));
    }

    private int originY() {
        // Screen y of content offset 0; every entry and label is placed at originY() + contentY.
        return boxTop + PAD - (int) Math.round(draft.getScroll());
    }

    private void relayout() {
        int origin = originY();
        for (Entry e : entries) {
            class_339 w = e.widget();
            int y = origin + e.contentY();
            w.method_46419(y);
            // Hide and disable anything entirely outside the box.
            boolean visible = y + w.method_25364() > boxTop && y < boxBottom;
            // Hidden widgets are also inactive, so they take no input.
            w.field_22764 = visible;
            w.field_22763 = visible;
        }
    }

    private void scrollTo(double scroll) {
        draft.setScroll(Math.max(0, Math.min(maxScroll(), scroll)));
        relayout();
    }

    private boolean inBox(double mouseX, double mouseY) {
        return mouseX >= boxL && mouseX < boxR && mouseY >= boxTop && mouseY < boxBottom;
    }

    private int thumbHeight() {
        int boxH = boxBottom - boxTop;
        // The thumb is the visible fraction of the track, never under 16 px. For example boxH 200
        // with contentH 392 gives 200*200/400 = 100. The divisor is at least PAD*2, so it is never
        // zero.
        return Math.max(16, boxH * boxH / (contentH + PAD * 2));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel scrolls the box only inside it and only when there is something to scroll;
        // otherwise it goes on to the default handling.
        if (inBox(mouseX, mouseY) && maxScroll() > 0) {
            scrollTo(draft.getScroll() - verticalAmount * SCROLL_STEP);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A left click in the scrollbar strip starts dragging the bar.
        if (button == 0 && maxScroll() > 0 && inBox(mouseX, mouseY)
                && mouseX >= boxR - SCROLL_RESERVE + 1) {
            // The first click already jumps the thumb to the cursor.
            draggingBar = true;
            dragBarTo(mouseY);
            return true;
        }
        // Outside the box only the fixed widgets take clicks, never a scrolled one.
        if (!inBox(mouseX, mouseY)) {
            // A row scrolled partly out of the box stays visible and active, but its clipped part
            // lies outside the box. Without this loop a click on the preview or title could land
            // on that hidden part. Only the fixed buttons are offered the click here.
            for (class_364 child : method_25396()) {
                if (scrollWidgets.contains(child)) continue;
                if (child.method_25402(mouseX, mouseY, button)) {
                    method_25395(child);
                    if (button == 0) method_25398(true);
                    return true;
                }
            }
            method_25395(null);
            return false;
        }
        // Inside the box, scrolled and fixed widgets both get the click through the normal
        // dispatch.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingBar) { dragBarTo(mouseY); return true; }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on any release, wherever the cursor is.
        draggingBar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    private void dragBarTo(double mouseY) {
        int boxH = boxBottom - boxTop;
        int thumbH = thumbHeight();
        // The thumb's centre follows the cursor. With boxH 200 and thumbH 100, mouseY at boxTop+50
        // gives t 0 (top) and mouseY at boxTop+150 gives t 1 (maxScroll). Values past either end
        // are clamped by scrollTo. The max(1, …) avoids dividing by zero when the thumb fills the
        // track.
        double t = (mouseY - boxTop - thumbH / 2.0) / Math.max(1, boxH - thumbH);
        scrollTo(t * maxScroll());
    }

    // ---- layout helpers ---------------------------------------------------

    /** Labels are drawn by hand in render, clipped to the scroll box, rather than added as widgets. */
    private void addLabel(class_2561 text, int x, int contentY) {
        labels.add(new Label(text, x, contentY));
    }

    private int widest(String... keys) {
        int w = 0;
        for (String k : keys) w = Math.max(w, field_22793.method_27525(class_2561.method_43471(k)));
        return w;
    }

    // ---- widget factories -------------------------------------------------

    private class_4185 cycleButton(int x, int w, String titleKey, String key, String defaultValue,
                                 String[] values, String translatePrefix) {
        return class_4185.method_46430(cycleLabel(titleKey, key, defaultValue, values, translatePrefix), b -> {
            // A stored value not in the list gives index -1, so the first click goes to values[0].
            int next = (indexOf(values, draft.getString(key, defaultValue)) + 1) % values.length;
            draft.setString(key, values[next]);
            b.method_25355(cycleLabel(titleKey, key, defaultValue, values, translatePrefix));
        }).method_46434(x, 0, w, ROW_H).method_46431();
    }

    private class_2561 cycleLabel(String titleKey, String key, String defaultValue, String[] values, String translatePrefix) {
        String current = draft.getString(key, defaultValue);
        // A value not in the list is shown as it is, untranslated.
        class_2561 value = indexOf(values, current) >= 0
            ? class_2561.method_43471(translatePrefix + current) : class_2561.method_43470(current);
        return class_2561.method_43469("dee.option.entry", class_2561.method_43471(titleKey), value);
    }

    private class_4185 toggleButton(int x, int w, String titleKey, String key) {
        return class_4185.method_46430(toggleLabel(titleKey, key), b -> {
            draft.setBool(key, !draft.getBool(key, false));
            b.method_25355(toggleLabel(titleKey, key));
        }).method_46434(x, 0, w, ROW_H).method_46431();
    }

    private class_2561 autoAlignLabel() {
        return class_2561.method_43469("dee.option.entry",
            class_2561.method_43471("dee.option.auto_align"),
            class_2561.method_43471(draft.isAutoAlign() ? "dee.state.on" : "dee.state.off"));
    }

    private class_2561 toggleLabel(String titleKey, String key) {
        return class_2561.method_43469("dee.option.entry", class_2561.method_43471(titleKey),
            class_2561.method_43471(draft.getBool(key, false) ? "dee.state.on" : "dee.state.off"));
    }

    /** A hex colour field; a value of the wrong length is flagged red, an empty one removes the key. */
    private void addHexField(int x, int contentY, int w, String key, boolean withAlpha) {
        class_342 f = addScroll(new class_342(field_22793, x, 0, w, ROW_H, class_2561.method_43473()), contentY);
        f.method_1880(9);
        f.method_47404(hint(class_2561.method_43470(withAlpha ? "#AARRGGBB" : "#RRGGBB")));
        if (draft.has(key)) {
            // Fields without alpha show only the low 24 bits. For example a stored 0xFF336699
            // reads "#336699" here, and "#FF336699" in an alpha field.
            int v = draft.getInt(key, 0);
            f.method_1852(withAlpha ? String.format(Locale.ROOT, "#%08X", v)
                : String.format(Locale.ROOT, "#%06X", v & 0xFFFFFF));
        }
        bindFilter(f, t -> t.matches("#?[0-9a-fA-F]{0,8}"), t -> {
            // Clearing the field removes the key, so the display falls back to its own default
            // instead of storing zero.
            if (t.isEmpty()) { draft.remove(key); f.method_1868(COLOR_OK); return; }
            String hex = t.startsWith("#") ? t.substring(1) : t;
            boolean ok = hex.length() == 6 || hex.length() == 8;
            if (ok) {
                // Eight hex digits can exceed Integer.MAX_VALUE, so they are parsed as a long and
                // narrowed to an int. For example "80FF0000" becomes 0x80FF0000, stored as a
                // negative int with the same bits.
                long value = Long.parseLong(hex, 16);
                // Six digits means no alpha was given; treat it as opaque.
                if (withAlpha && hex.length() == 6) value |= 0xFF000000L;
                draft.setInt(key, (int) value);
            }
            f.method_1868(ok ? COLOR_OK : COLOR_ERR);
        });
    }

    /** A slider over the real opacity byte (0-255). */
    @Environment(EnvType.CLIENT)
    private final class OpacitySlider extends class_357 {
        OpacitySlider(int x, int y, int w, int h) {
            // Starts from the stored opacity, default 255, mapped to 0..1.
            super(x, y, w, h, class_2561.method_43473(),
                draft.getUnsignedByte("text_opacity", 255) / 255.0);
            method_25346();
        }
        /**
         * Rounds to the nearest step, so 0.5 gives 128 and the full range reaches 0 and 255.
         */
        private int opacity() { return (int) Math.round(field_22753 * 255); }
        @Override protected void method_25346() {
            method_25355(class_2561.method_43469("dee.option.opacity", opacity()));
        }
        @Override protected void method_25344() { draft.setUnsignedByte("text_opacity", opacity()); }
    }

    /**
     * Accepts only strings the predicate passes. A filter, not validation: an edit
     * that fails it is reverted to the last accepted text.
     */
    private static void bindFilter(class_342 box, Predicate<String> allowed, Consumer<String> onValid) {
        // A field whose starting text already fails the predicate starts from an empty "last
        // accepted" value, so its first rejected edit clears it instead of restoring the bad text.
        final String[] last = { allowed.test(box.method_1882()) ? box.method_1882() : "" };
        final boolean[] reverting = { false };
        // This listener is the field's only change handler for the filtered fields, so storing
        // into the draft happens only through onValid and never for rejected text.
        box.method_1863(text -> {
            if (reverting[0]) return;   // our own correction echoing back
            if (!allowed.test(text)) {
                reverting[0] = true;
                // Restoring the text fires this listener again; the flag makes that echo return at
                // once, so onValid does not run twice and nothing loops. The finally clears the
                // flag even if restoring throws.
                try { box.method_1852(last[0]); } finally { reverting[0] = false; }
                return;
            }
            last[0] = text;
            onValid.accept(text);
        });
    }


    private class_2561 advancedLabel() {
        class_2561 label = class_2561.method_43471("dee.button.advanced");
        // Yellow while advanced text editing is on.
        return draft.isAdvancedText()
            ? label.method_27661().method_27694(s -> s.method_36139(0xFFFF55))
            : label;
    }

    private void onAdvancedTextEdit(String raw) {
        if (raw.isBlank()) {
            // Blank text stores an empty string tag, not a removed key.
            draft.set("text", class_2519.method_23256(""));
            textField.method_1868(COLOR_OK);
            return;
        }
        // Stored only if it is valid SNBT that also decodes as a component; otherwise red and the
        // draft is unchanged.
        Optional<class_2520> nbt = Draft.parseSnbt(raw);
        boolean ok = nbt.isPresent()
            && class_8824.field_46597.parse(class_2509.field_11560, nbt.get()).result().isPresent();
        if (ok) draft.set("text", nbt.get());
        textField.method_1868(ok ? COLOR_OK : COLOR_ERR);
    }

    /** A compound with a non-empty {@code extra} becomes a list of the compound without it, followed by the extras. */
    private static class_2520 toListForm(class_2520 nbt) {
        if (!(nbt instanceof class_2487 c) || !(c.method_10580("extra") instanceof class_2499 extras)
                || extras.isEmpty()) return nbt;
        // For example {text:"a",extra:[{text:"b"}]} is shown as [{text:"a"},{text:"b"}].
        class_2487 head = c.method_10553();
        head.method_10551("extra");
        class_2499 out = new class_2499();
        out.add(head);
        for (int i = 0; i < extras.size(); i++) out.add(extras.get(i));
        return out;
    }

    private class_2561 currentText() {
        class_2520 t = draft.get("text");
        if (t == null) return class_2561.method_43473();
        // Text that does not decode is shown as the tag's own string form rather than blank.
        return class_8824.field_46597.parse(class_2509.field_11560, t).result()
            .orElseGet(() -> class_2561.method_43470(t.toString()));
    }

    private void setPlainText(String raw) {
        // The field shows newlines as \n; turn them back into real ones.
        String text = raw.replace("\\n", "\n");
        // If encoding the component fails, the text is stored as a bare string tag instead.
        class_2520 t = class_8824.field_46597
            .encodeStart(class_2509.field_11560, class_2561.method_43470(text))
            .result().orElseGet(() -> class_2519.method_23256(text));
        draft.set("text", t);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs every frame so the tooltip follows the cursor.
        refreshPropsTooltip();
        // The panel is backed like the form.
        if (parts.size() >= 2) {
            int px = panelX();
            context.method_25294(px - 1, 23, px + PANEL_W + 1, field_22790 - 5, 0xFF000000);
            context.method_25294(px, 24, px + PANEL_W, field_22790 - 6, 0xA0000000);
        }
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, titleFor(draft), boxL + boxW / 2, PAD + 2, 0xFFFFFFFF);
        if (parts.size() >= 2) {
            int px = panelX();
            context.method_51439(field_22793, panelTitle(), px + 4, 28, 0xFFFFFFFF, false);
            if (partPages > 1) {
                int btnY = field_22790 - 6 - ROW_H;
                int pagerY = btnY - GAP - 16;
                context.method_27534(field_22793, class_2561.method_43470((partPage + 1) + " / " + partPages),
                    px + PANEL_W / 2, pagerY + 4, 0xFFB0B0B0);
            }
        }
        drawPreview(context);

        context.method_25294(boxL - 1, boxTop - 1, boxR + 1, boxBottom + 1, 0xFF000000);
        context.method_25294(boxL, boxTop, boxR, boxBottom, 0xA0000000);

        // Scrolled widgets only show hover while the cursor is inside the box, matching
        // where they accept clicks.
        boolean over = inBox(mouseX, mouseY);
        int hx = over ? mouseX : -10000;
        int hy = over ? mouseY : -10000;

        // Clip to the box so rows scrolled partly out of it are cut off.
        context.method_44379(boxL, boxTop, boxR, boxBottom);

        // Only rows in or touching the box are drawn; relayout has already hidden the rest.
        for (Entry e : entries) if (e.widget().field_22764) e.widget().method_25394(context, hx, hy, delta);

        int origin = originY();
        for (Label l : labels) {
            int y = origin + l.contentY();
            // Same test as relayout, with ROW_H as the label height; y + 6 places the text inside
            // a ROW_H row.
            if (y + ROW_H > boxTop && y < boxBottom)
                context.method_51439(field_22793, l.text(), l.x(), y + 6, 0xFFB0B0B0, false);
        }
        context.method_44380();
        drawScrollbar(context);
    }

    /** Drawn at the right edge of the box, only when the content does not fit. */
    private void drawScrollbar(class_332 context) {
        int max = maxScroll();
        if (max <= 0) return;
        int boxH = boxBottom - boxTop;
        int x1 = boxR - 6;
        int x2 = boxR - 2;
        int thumbH = thumbHeight();
        // The thumb moves over boxH - thumbH in proportion to the scroll; max is above 0 here, so
        // the division is safe.
        int thumbY = boxTop + (int) Math.round((boxH - thumbH) * (draft.getScroll() / max));
        context.method_25294(x1, boxTop + 1, x2, boxBottom - 1, 0x40FFFFFF);
        context.method_25294(x1, thumbY, x2, thumbY + thumbH, draggingBar ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    // ---- preview ----------------------------------------------------------

    /** Isometric view used for the block preview. */
    private static final Quaternionf BLOCK_VIEW = new Quaternionf()
        .rotateZ((float) Math.PI)
        .rotateX((float) Math.toRadians(-30))
        .rotateY((float) Math.toRadians(45));

    /** Draws the scaled block through the block renderer, fitted to the preview area. */
    private void drawBlockPreview(class_332 context, int x1, int y1, int x2, int y2) {
        class_2680 state = previewState;
        if (state == null) return;

        float[] s = draft.getScale();
        // The absolute value is used and every axis is at least 0.05, so zero or negative scales
        // still draw a visible preview.
        float sx = Math.max(0.05f, Math.abs(s[0]));
        float sy = Math.max(0.05f, Math.abs(s[1]));
        float sz = Math.max(0.05f, Math.abs(s[2]));
        int ry2 = y2 - field_22793.field_2000 - 4;
        float availW = x2 - x1 - 12f;
        float availH = ry2 - y1 - 8f;

        // Fit by the projected extent of the scaled unit cube.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Vector3f v = new Vector3f();
        // Bits 0, 1 and 2 of i pick the x, y and z sign of each of the 8 corners.
        for (int i = 0; i < 8; i++) {
            v.set((i & 1) == 0 ? -sx / 2 : sx / 2,
                  (i & 2) == 0 ? -sy / 2 : sy / 2,
                  (i & 4) == 0 ? -sz / 2 : sz / 2);
            BLOCK_VIEW.transform(v);
            minX = Math.min(minX, v.x); maxX = Math.max(maxX, v.x);
            minY = Math.min(minY, v.y); maxY = Math.max(maxY, v.y);
        }
        // Fitted to the tighter axis. A unit cube projects to about 1.41 by 1.57 units, so 360 by
        // 80 px of room gives min(255, 51), clamped to 48 px per unit.
        float pxPerUnit = Math.max(0.5f, Math.min(48f, Math.min(availW / (maxX - minX), availH / (maxY - minY))));

        context.method_44379(x1, y1, x2, y2);

        if (state.method_26217() != class_2464.field_11455) {
            context.method_51452();
            class_4587 matrices = context.method_51448();
            matrices.method_22903();
            matrices.method_46416((x1 + x2) / 2f, (y1 + ry2) / 2f, 100f);
            matrices.method_22905(pxPerUnit, pxPerUnit, -pxPerUnit);
            matrices.method_22907(BLOCK_VIEW);
            matrices.method_22905(sx, sy, sz);
            // Applied after the scale, so it centres the 0..1 block model on the origin it rotates
            // around.
            matrices.method_46416(-0.5f, -0.5f, -0.5f);
            context.method_64039(layers -> field_22787.method_1541()
                .method_3353(state, matrices, layers, 0xF000F0,
                    class_4608.field_21444));
            matrices.method_22909();
        } else {
            // Invisible blocks have no model; draw a swatch in their map colour instead.
            int w = Math.max(1, Math.round(pxPerUnit * sx));
            int h = Math.max(1, Math.round(pxPerUnit * sy));
            int cx0 = (x1 + x2) / 2 - w / 2;
            int cy0 = (y1 + ry2) / 2 - h / 2;
            int rgb = state.method_26204().method_26403().field_16011 & 0xFFFFFF;
            // A map colour of 0 draws no swatch at all.
            if (rgb != 0) {
                context.method_25294(cx0 - 1, cy0 - 1, cx0 + w + 1, cy0 + h + 1, 0xFF000000);
                context.method_25294(cx0, cy0, cx0 + w, cy0 + h, 0xFF000000 | rgb);
            }
        }
        context.method_27534(field_22793, state.method_26204().method_9518(), (x1 + x2) / 2,
            y2 - field_22793.field_2000 - 2, 0xFFFFFFFF);
        context.method_44380();
    }

    private void drawItemPreview(class_332 context, int x1, int y1, int x2, int y2) {
        class_1799 stack = previewStack;
        // Nothing to show without an item.
        if (stack.method_7960()) return;

        float[] s = draft.getScale();
        float sx = Math.max(0.05f, Math.abs(s[0]));
        float sy = Math.max(0.05f, Math.abs(s[1]));
        // At scale 1 the item is drawn 48 px wide, shrunk to fit the area if needed.
        float base = 48f;
        // Fits the scaled item into the area, but never makes it larger than base.
        float fit = Math.min(1f, Math.min((boxW - 12f) / (base * sx),
            (y2 - y1 - 8f - field_22793.field_2000) / (base * sy)));

        fit = Math.max(fit, 0.01f);
        context.method_44379(x1, y1, x2, y2);
        // The item is drawn at 16 px, so scale it up to base, then fit it into the box.
        float k = base * fit / 16f;
        float cy = (y1 + y2 - field_22793.field_2000) / 2f;
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((x1 + x2) / 2f, cy, 0f);
        matrices.method_22905(sx * k, sy * k, 1f);
        // Shifts by half of the 16 px item, so it is centred on the preview point.
        matrices.method_46416(-8f, -8f, 0f);
        context.method_51427(stack, 0, 0);
        matrices.method_22909();
        context.method_27534(field_22793, stack.method_7964(), (x1 + x2) / 2,
            y2 - field_22793.field_2000 - 2, 0xFFFFFFFF);
        context.method_44380();
    }

    /** Draws the preview area above the form for the draft's display type. */
    private void drawPreview(class_332 context) {
        int x1 = boxL, y1 = previewTop, x2 = boxR, y2 = previewBottom;

        context.method_25294(x1 - 1, y1 - 1, x2 + 1, y2 + 1, 0xFF000000);
        context.method_25294(x1, y1, x2, y2, 0xFF7A8F7A);

        if (draft.type() == Draft.Type.BLOCK) {
            drawBlockPreview(context, x1, y1, x2, y2);
            return;
        }
        if (draft.type() == Draft.Type.ITEM) {
            drawItemPreview(context, x1, y1, x2, y2);
            return;
        }

        // Wrapped at the line width, so the preview shows the same shape as the display.
        List<class_5481> lines = field_22793.method_1728(currentText(),
            Math.max(1, draft.getInt("line_width", 200)));
        if (lines.isEmpty()) return;

        int lineH = field_22793.field_2000 + 1;
        int textW = 0;
        for (class_5481 line : lines) textW = Math.max(textW, field_22793.method_30880(line));
        // Two lines with a font height of 9 give lineH 10 and bgH 21; the extra pixels are a 1 px
        // margin.
        int bgW = textW + 2, bgH = lines.size() * lineH + 1;

        float[] s = draft.getScale();
        float sx = Math.max(0.05f, Math.abs(s[0]));
        float sy = Math.max(0.05f, Math.abs(s[1]));
        // Never enlarged past the display's own size, only shrunk to fit.
        float fit = Math.min(1f, Math.min((boxW - 12f) / (bgW * sx), (y2 - y1 - 8f) / (bgH * sy)));
        fit = Math.max(fit, 0.01f);   // never scale down to nothing

        // default_background takes precedence over any background colour.
        int bg = draft.getBool("default_background", false) ? 0x40000000
            : draft.getInt("background", 0x40000000);
        // The opacity byte becomes the alpha of white text; 255 gives 0xFFFFFFFF.
        int color = (draft.getUnsignedByte("text_opacity", 255) << 24) | 0xFFFFFF;
        boolean shadow = draft.getBool("shadow", false);
        String align = draft.getString("alignment", "center");

        context.method_44379(x1, y1, x2, y2);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((x1 + x2) / 2f, (y1 + y2) / 2f, 0f);
        matrices.method_22905(sx * fit, sy * fit, 1f);
        matrices.method_46416(-bgW / 2f, -bgH / 2f, 0f);
        context.method_25294(0, 0, bgW, bgH, bg);
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int w = field_22793.method_30880(line);
            // Lines are aligned within the widest line; any value other than left or right
            // centres.
            int dx = switch (align) {
                case "left" -> 0;
                case "right" -> textW - w;
                default -> (textW - w) / 2;
            };
            context.method_51430(field_22793, line, 1 + dx, 1 + i * lineH, color, shadow);
        }
        matrices.method_22909();
        context.method_44380();
    }

    // ---- small helpers ----------------------------------------------------

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) if (values[i].equals(value)) return i;
        return -1;
    }

    private static String formatDouble(double v) {
        // Trailing zeros are cut but one digit is kept after the point: 1.5 gives "1.5" and 2
        // gives "2.0".
        String s = String.format(Locale.ROOT, "%.3f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s + "0" : s;
    }

    private static String formatFloat(float v) {
        String s = String.format(Locale.ROOT, "%.4f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s + "0" : s;
    }
}
