/*
 * Shows one text field per supported key for the draft's kind, each pre-filled with the key's
 * current value and writing back into the draft as it is edited. The init method computes the
 * layout and builds every field up front, and relayout then shows only the window of rows starting
 * at firstRow. The scroll handler moves that window and the render method draws key labels for the
 * same window, so both must use the same firstRow, visibleRows and PITCH. Closing hands the same
 * draft object back to DisplayEditScreen.
 */
package com.dalbera.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Escape hatch for the display settings the form doesn't model: a scrollable
 * list of raw SNBT fields, one per supported top-level key, applied straight to
 * the draft. Only keys the entity kind actually uses are shown.
 */
@Environment(EnvType.CLIENT)
public class AdvancedNbtScreen extends class_437 {

    private static final List<String> TEXT_KEYS = List.of("text", "transformation",
            "brightness", "view_range", "shadow_radius", "shadow_strength", "width", "height",
            "interpolation_duration", "start_interpolation", "teleport_duration");
    private static final List<String> BLOCK_KEYS = List.of("block_state", "transformation",
            "brightness", "view_range", "shadow_radius", "shadow_strength", "width", "height",
            "interpolation_duration", "start_interpolation", "teleport_duration");
    private static final List<String> ITEM_KEYS = List.of("item", "transformation",
            "brightness", "view_range", "shadow_radius", "shadow_strength", "width", "height",
            "interpolation_duration", "start_interpolation", "teleport_duration");

    private static final int LABEL_W = 130;
    private static final int ROW_H = 20;
    private static final int GAP = 4;
    private static final int PITCH = ROW_H + GAP;
    private static final int COLOR_OK = 0xFFE0E0E0;
    private static final int COLOR_ERR = 0xFFFF5555;

    private final Draft draft;
    private final List<String> keys;
    private final List<class_342> fields = new ArrayList<>();

    private int left;
    private int contentW;
    private int listTop;
    private int visibleRows;
    private int firstRow;

    public AdvancedNbtScreen(Draft draft) {
        super(class_2561.method_43471("dee.advanced.title"));
        this.draft = draft;
        // Any kind other than BLOCK or ITEM falls back to the text key list.
        this.keys = switch (draft.type()) {
            case BLOCK -> BLOCK_KEYS;
            case ITEM -> ITEM_KEYS;
            default -> TEXT_KEYS;
        };
    }

    @Override
    protected void method_25426() {
        // Cleared first so that running init again does not keep fields from the previous layout;
        // values come back from the draft, so applied edits survive.
        fields.clear();
        contentW = Math.min(this.field_22789 - 20, 400);
        left = (this.field_22789 - contentW) / 2;
        listTop = 30;
        int footerY = this.field_22790 - 6 - ROW_H;
        int viewportBottom = footerY - 6;
        // Adding GAP means the last row needs no trailing gap; for a height of 240, footerY is 214
        // and the viewport bottom is 208, so (208 - 30 + 4) / 24 gives 7 rows.
        visibleRows = Math.max(1, (viewportBottom - listTop + GAP) / PITCH);
        // Keeps the scroll offset after a relayout from leaving blank rows at the bottom; with 11
        // keys and 7 rows it is capped at 4.
        firstRow = Math.min(firstRow, Math.max(0, keys.size() - visibleRows));

        for (String key : keys) {
            // The y coordinate starts at 0 because relayout places each shown field.
            class_342 field = method_37063(
                    new class_342(this.field_22793, left + LABEL_W, 0, contentW - LABEL_W, ROW_H, class_2561.method_43473()));
            field.method_1880(4096);
            field.method_47404(class_2561.method_43471("dee.advanced.none"));
            class_2520 current = draft.get(key);
            // The value's SNBT string goes in; a missing key leaves the field empty so the
            // placeholder shows.
            if (current != null) field.method_1852(current.toString());
            // The listener is attached after the pre-fill, so loading the current value does not
            // run onEdit.
            field.method_1863(text -> onEdit(key, field, text));
            fields.add(field);
        }

        method_37063(class_4185.method_46430(class_2561.method_43471("dee.button.done"), b -> method_25419())
                .method_46434(this.field_22789 / 2 - 50, footerY, 100, ROW_H)
                .method_46431());
        relayout();
    }

    /**
     * A parse failure leaves the draft untouched and only turns the text red, so the last valid
     * value is kept.
     */
    private void onEdit(String key, class_342 field, String text) {
        if (text.isBlank()) {
            draft.remove(key);
            field.method_1868(COLOR_OK);
            return;
        }
        Optional<class_2520> parsed = Draft.parseSnbt(text);
        if (parsed.isPresent()) {
            draft.set(key, parsed.get());
            field.method_1868(COLOR_OK);
        } else {
            field.method_1868(COLOR_ERR);
        }
    }

    /** Positions every row relative to the current scroll offset and hides the rest. */
    private void relayout() {
        for (int i = 0; i < fields.size(); i++) {
            class_342 field = fields.get(i);
            // Example: with firstRow 2 and 7 visible rows, rows 2 to 8 are shown and row 4 sits at
            // y 30 + 2 * 24 = 78.
            boolean shown = i >= firstRow && i < firstRow + visibleRows;
            field.field_22764 = shown;
            field.field_22763 = shown;
            if (shown) field.method_46419(listTop + (i - firstRow) * PITCH);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int maxFirst = Math.max(0, keys.size() - visibleRows);
        // The sign moves the list exactly one row per scroll event, whatever the amount, clamped
        // to between 0 and the last full window.
        int next = Math.max(0, Math.min(maxFirst, firstRow - (int) Math.signum(verticalAmount)));
        if (next != firstRow) {
            firstRow = next;
            relayout();
        }
        // Returns true even at either end of the list.
        return true;
    }

    @Override
    public void method_25419() {
        // Back to the form, values kept.
        field_22787.method_1507(new DisplayEditScreen(draft));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 6, 0xFFFFFFFF);
        graphics.method_27534(this.field_22793, class_2561.method_43471("dee.advanced.hint"),
                this.field_22789 / 2, 17, 0xFFA0A0A0);

        // Labels use the same window and pitch as relayout, placed 6 px down into each row beside
        // its field.
        for (int row = firstRow; row < Math.min(keys.size(), firstRow + visibleRows); row++) {
            int y = listTop + (row - firstRow) * PITCH;
            graphics.method_51433(this.field_22793, keys.get(row), left, y + 6, 0xFFB0B0B0, false);
        }
    }
}
