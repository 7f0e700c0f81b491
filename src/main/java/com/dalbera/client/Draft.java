package com.dalbera.client;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2495;
import net.minecraft.class_2499;
import net.minecraft.class_2514;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_4844;

/**
 * A client-side working copy of a display entity. Edits go to the copy, and the commands
 * that apply them are built by diffing it against the original.
 */
@Environment(EnvType.CLIENT)
public final class Draft {
    /** The three display entity types this editor handles. */
    @Environment(EnvType.CLIENT)
    public enum Type {
        TEXT("minecraft:text_display"),
        BLOCK("minecraft:block_display"),
        ITEM("minecraft:item_display");

        private final String entityId;

        Type(String entityId) {
            this.entityId = entityId;
        }

        public String entityId() {
            return entityId;
        }

        /** Lowercase name of the type. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Text display nbt fields, cleared whenever the type changes. */
    private static final List<String> TEXT_ONLY_KEYS = List.of(
        "text", "line_width", "background", "text_opacity", "alignment", "shadow", "see_through", "default_background");

    private final String uuid;
    private final class_2487 original;
    private final class_2487 working;
    private Type type;
    /** True when the text is not a plain string, so it is edited as raw SNBT. */
    private boolean advancedText;

    // The auto align preference is stored on disk, so it is shared across drafts.
    /** Whether block displays snap to the block grid. */
    private boolean autoAlign = loadAutoAlign();
    private static final String AUTO_ALIGN_KEY = "auto_align";

    /** True when the draft stands for an entity to be summoned, not one changed in the world. */
    private final boolean creating;

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("dee.properties");
    }

    /**
     * The default is true when the file is missing, unreadable or has no entry. Any value other
     * than a case-insensitive "true" reads as false.
     */
    private static boolean loadAutoAlign() {
        Path file = configFile();
        if (!Files.exists(file)) {
            return true;
        }
        try (InputStream in = Files.newInputStream(file)) {
            Properties props = new Properties();
            props.load(in);
            return Boolean.parseBoolean(props.getProperty(AUTO_ALIGN_KEY, "true"));
        } catch (IOException | RuntimeException ignored) {
            return true;
        }
    }

    private static void saveAutoAlign(boolean value) {
        Path file = configFile();
        Properties props = new Properties();
        try {
            // Existing entries are loaded first so that other keys in the file survive the
            // rewrite.
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    props.load(in);
                }
            }
            props.setProperty(AUTO_ALIGN_KEY, Boolean.toString(value));
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "DisplayEntityEditor");
            }
        } catch (IOException | RuntimeException ignored) {
            // Not being able to persist the preference should never break editing.
        }
    }

    /** Position and rotation, kept apart from the nbt and compared against the loaded values. */
    private final double[] pos = new double[3];
    private final double[] originalPos = new double[3];
    private final float[] rot = new float[2];
    private final float[] originalRot = new float[2];

    public Draft(String uuid, class_2487 nbt, Type type) {
        // Entries missing from Pos or Rotation, or of another tag type, stay at 0 in both the
        // current and the loaded arrays.
        this(uuid, nbt, type, false);
        class_2499 position = nbt.method_68569("Pos");
        for (int i = 0; i < 3 && i < position.size(); i++) {
            if (position.get(i) instanceof class_2514 value) {
                pos[i] = value.method_10697();
                originalPos[i] = pos[i];
            }
        }
        class_2499 rotation = nbt.method_68569("Rotation");
        for (int i = 0; i < 2 && i < rotation.size(); i++) {
            if (rotation.get(i) instanceof class_2514 value) {
                rot[i] = value.method_10700();
                originalRot[i] = rot[i];
            }
        }
    }

    private Draft(String uuid, class_2487 nbt, Type type, boolean creating) {
        this.uuid = uuid;
        this.type = type;
        this.creating = creating;
        // Both copies come from nbt separately, so edits to working leave original as the baseline
        // that buildCommands diffs against.
        this.original = nbt.method_10553();
        this.working = nbt.method_10553();
        class_2520 text = nbt.method_10580("text");
        // A missing text, or one on a block or item display, leaves the draft in plain text mode.
        this.advancedText = type == Type.TEXT && text != null && !(text instanceof class_2519);
        class_2499 tags = nbt.method_68569("Tags");
        for (int i = 0; i < tags.size(); i++) {
            // Entries that cannot be read as strings come through as empty rows.
            tagRows.add(tags.method_68577(i, ""));
        }
        // The tags section starts open only when the entity already has tags.
        sectionOpen[SECTION_TAGS] = !tagRows.isEmpty();
    }

    /** A draft for a text display to be summoned at the given position. */
    public static Draft forNew(double x, double y, double z) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("text", "Text");
        nbt.method_10582("billboard", "center");
        class_2487 transformation = new class_2487();
        // Identity quaternions keep hasNoRotation true, so a new draft can use the finer grid
        // alignment.
        transformation.method_10566("left_rotation", floats(0, 0, 0, 1));
        transformation.method_10566("right_rotation", floats(0, 0, 0, 1));
        transformation.method_10566("translation", floats(0, 0, 0));
        transformation.method_10566("scale", floats(1, 1, 1));
        nbt.method_10566("transformation", transformation);
        // A new draft has an empty uuid; buildCommands never uses it for a creating draft.
        Draft draft = new Draft("", nbt, Type.TEXT, true);
        draft.setPos(x, y, z);
        return draft;
    }

    private static class_2499 floats(float... values) {
        class_2499 list = new class_2499();
        for (float v : values) {
            list.add(class_2494.method_23244(v));
        }
        return list;
    }

    public boolean isCreating() {
        return creating;
    }

    public Type type() {
        return type;
    }

    public void setType(Type type) {
        // Only a draft still being created can change type; an existing entity keeps its type.
        if (!creating || type == this.type) {
            return;
        }
        this.type = type;
        // Fields for every type are cleared first and the target type's defaults are then added
        // back. A block display ends up with no billboard.
        for (String key : TEXT_ONLY_KEYS) {
            working.method_10551(key);
        }
        working.method_10551("block_state");
        working.method_10551("item");
        working.method_10551("item_display");
        working.method_10551("billboard");
        advancedText = false;
        switch (type) {
            case TEXT -> {
                working.method_10582("text", "Text");
                working.method_10582("billboard", "center");
            }
            case BLOCK -> {
                class_2487 state = new class_2487();
                state.method_10582("Name", "minecraft:stone");
                working.method_10566("block_state", state);
            }
            case ITEM -> {
                class_2487 item = new class_2487();
                item.method_10582("id", "minecraft:stone");
                item.method_10569("count", 1);
                working.method_10566("item", item);
                working.method_10582("billboard", "center");
            }
        }
        // Switching to BLOCK can turn on alignment, so the current position is snapped again.
        if (aligning()) {
            setPos(pos[0], pos[1], pos[2]);
        }
    }

    /** The id of the displayed item, empty when none is set. */
    public String getItemId() {
        return working.method_68568("item").method_68564("id", "");
    }

    public void setItemId(String id) {
        // The item is replaced with an edited copy rather than changed in place. A count of 1 is
        // added only when none is set.
        class_2487 item = working.method_68568("item").method_10553();
        item.method_10582("id", id);
        if (!item.method_10545("count")) {
            item.method_10569("count", 1);
        }
        working.method_10566("item", item);
    }

    /** The render item minecraft:profile component, null when not present. */
    public class_2520 getItemProfile() {
        return working.method_68568("item").method_68568("components").method_10580("minecraft:profile");
    }

    public void setItemProfile(class_2520 profile) {
        class_2487 item = working.method_68568("item").method_10553();
        class_2487 components = item.method_68568("components").method_10553();
        if (profile == null) {
            components.method_10551("minecraft:profile");
        } else {
            components.method_10566("minecraft:profile", profile);
        }
        // An empty components entry is dropped, so clearing the profile does not leave an empty
        // compound behind.
        if (components.method_33133()) {
            item.method_10551("components");
        } else {
            item.method_10566("components", components);
        }
        working.method_10566("item", item);
    }

    public double[] getPos() {
        return pos.clone();
    }

    public void setPos(double x, double y, double z) {
        pos[0] = x;
        pos[1] = y;
        pos[2] = z;
        if (aligning()) {
            snapToBlock();
        }
    }

    public void setPosAxis(int axis, double value) {
        // axis must be 0, 1 or 2.
        pos[axis] = aligning() ? alignedAxis(axis, value) : value;
    }

    /** Only block displays can snap to the block grid. */
    public boolean canAutoAlign() {
        return type == Type.BLOCK;
    }

    public boolean isAutoAlign() {
        return autoAlign;
    }

    public void setAutoAlign(boolean autoAlign) {
        this.autoAlign = autoAlign;
        saveAutoAlign(autoAlign);
        if (aligning()) {
            snapToBlock();
        }
    }

    private boolean aligning() {
        return autoAlign && type == Type.BLOCK;
    }

    private void snapToBlock() {
        for (int i = 0; i < 3; i++) {
            pos[i] = alignedAxis(i, pos[i]);
        }
    }

    /**
     * The value on this axis that puts the lower corner of the render box on a block
     * boundary, counting the translation and a negative scale. Rotated displays just
     * floor the value, since their box is no longer axis aligned.
     */
    private double alignedAxis(int axis, double value) {
        // Exact zero and identity checks: even a tiny rotation falls back to plain flooring.
        if (!hasNoRotation()) {
            return Math.floor(value);
        }
        // Translation -0.5 with scale 1 gives offset -0.5, so 3.2 becomes floor(2.7) + 0.5 = 2.5
        // and the corner lands at 2. With scale -1 and no translation, 5.3 becomes floor(4.3) + 1
        // = 5.
        double offset = translationOf(axis) + Math.min(0f, getScale()[axis]);
        // The epsilon stops a value already on the grid, like 2.9999999 from float translation,
        // from dropping a whole block.
        return Math.floor(value + offset + 1.0E-6) - offset;
    }

    private double translationOf(int axis) {
        class_2499 translation = working.method_68568("transformation").method_68569("translation");
        return axis < translation.size() && translation.get(axis) instanceof class_2514 value
            ? value.method_10700() : 0;
    }

    /** True when the entity rotation is zero and both rotation quaternions are identity or absent. */
    private boolean hasNoRotation() {
        if (rot[0] != 0 || rot[1] != 0) {
            return false;
        }
        class_2487 transformation = working.method_68568("transformation");
        for (String key : new String[] {"left_rotation", "right_rotation"}) {
            class_2520 rotationTag = transformation.method_10580(key);
            if (rotationTag == null) {
                continue;
            }
            // An absent quaternion counts as identity, but one that is not a four-entry list
            // counts as rotated.
            if (!(rotationTag instanceof class_2499 quaternion) || quaternion.size() != 4) {
                return false;
            }
            float[] identity = {0, 0, 0, 1};
            for (int i = 0; i < 4; i++) {
                if (!(quaternion.get(i) instanceof class_2514 value) || value.method_10700() != identity[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public float[] getRot() {
        return rot.clone();
    }

    public void setRotAxis(int axis, float value) {
        rot[axis] = value;
    }

    private static String coord(double value) {
        // Locale.ROOT keeps a '.' decimal separator in commands whatever the user locale. For
        // example, 2.5 becomes "2.500000".
        return String.format(Locale.ROOT, "%.6f", value);
    }

    private String rotString() {
        return String.format(Locale.ROOT, "%.3f %.3f", rot[0], rot[1]);
    }

    private String posString() {
        return coord(pos[0]) + " " + coord(pos[1]) + " " + coord(pos[2]);
    }

    // Panel state kept with the draft.

    /** Open state per panel section. */
    private final boolean[] sectionOpen = {true, false, true, false};
    private double scroll;

    /** Index of the tags section. */
    public static final int SECTION_TAGS = 3;

    // Tags edit as their own row list; every change resyncs the Tags list from the trimmed,
    // deduplicated rows, and saving diffs that set against the loaded tags to emit
    // tag add/remove commands.
    private final List<String> tagRows = new ArrayList<>();

    public List<String> getTagRows() {
        // A copy is returned, so rows change only through the setters that resync Tags.
        return List.copyOf(tagRows);
    }

    public void addTagRow() {
        // No resync is needed, since an empty row adds no tag.
        tagRows.add("");
    }

    public void setTagRow(int index, String value) {
        if (index < 0 || index >= tagRows.size()) {
            return;
        }
        tagRows.set(index, value);
        syncTags();
    }

    public void removeTagRow(int index) {
        if (index < 0 || index >= tagRows.size()) {
            return;
        }
        tagRows.remove(index);
        syncTags();
    }

    /** The tag set the rows express: trimmed, deduplicated, in row order. */
    private LinkedHashSet<String> currentTags() {
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        for (String row : tagRows) {
            String trimmed = row.trim();
            if (!trimmed.isEmpty()) {
                tags.add(trimmed);
            }
        }
        return tags;
    }

    private void syncTags() {
        LinkedHashSet<String> tags = currentTags();
        // With no tags and none loaded, the key is dropped so the summon nbt gets no empty Tags
        // list. Once tags were loaded, an empty list is kept instead.
        if (tags.isEmpty() && !original.method_10545("Tags")) {
            working.method_10551("Tags");
            return;
        }
        class_2499 list = new class_2499();
        for (String tag : tags) {
            list.add(class_2519.method_23256(tag));
        }
        working.method_10566("Tags", list);
    }

    public boolean isSectionOpen(int index) {
        return sectionOpen[index];
    }

    public void toggleSection(int index) {
        sectionOpen[index] = !sectionOpen[index];
    }

    public double getScroll() {
        return scroll;
    }

    public void setScroll(double scroll) {
        this.scroll = scroll;
    }

    /** Whether the text is edited as raw SNBT. */
    public boolean isAdvancedText() {
        return advancedText;
    }

    public void setAdvancedText(boolean advancedText) {
        this.advancedText = advancedText;
    }

    public String uuid() {
        return uuid;
    }

    public boolean has(String key) {
        return working.method_10545(key); // has
    }

    public class_2520 get(String key) {
        return working.method_10580(key); // get
    }

    public void set(String key, class_2520 value) {
        working.method_10566(key, value); // put
    }

    public void remove(String key) {
        working.method_10551(key); // remove
    }

    public String getString(String key, String def) {
        return working.method_68564(key, def); // getString
    }

    public void setString(String key, String value) {
        working.method_10582(key, value); // putString
    }

    public int getInt(String key, int def) {
        return working.method_68083(key, def); // getInt
    }

    public void setInt(String key, int value) {
        working.method_10569(key, value); // putInt
    }

    public boolean getBool(String key, boolean def) {
        return working.method_68566(key, def); // getBoolean
    }

    public void setBool(String key, boolean value) {
        working.method_10556(key, value); // putBoolean
    }

    public int getUnsignedByte(String key, int def) {
        // The mask maps stored bytes back to 0..255; -56 reads as 200.
        return working.method_68562(key, (byte) def) & 0xFF; // getByte
    }

    public void setUnsignedByte(String key, int value) {
        // Values wrap to a byte; 256 is stored as 0.
        working.method_10567(key, (byte) value); // putByte
    }

    public float[] getScale() {
        float[] scale = {1, 1, 1};
        class_2499 list = working.method_68568("transformation").method_68569("scale");
        for (int i = 0; i < 3 && i < list.size(); i++) {
            if (list.get(i) instanceof class_2514 value) {
                scale[i] = value.method_10700();
            }
        }
        return scale;
    }

    /** Replaces the scale of the transformation, leaving its other entries as they are. */
    public void setScale(float x, float y, float z) {
        // A copy is edited and stored back so the other transformation entries remain as they
        // were.
        class_2487 transformation = working.method_68568("transformation").method_10553();
        class_2499 scale = new class_2499();
        scale.add(class_2494.method_23244(x));
        scale.add(class_2494.method_23244(y));
        scale.add(class_2494.method_23244(z));
        transformation.method_10566("scale", scale);
        working.method_10566("transformation", transformation);
    }

    /** Summon command for the draft with the given UUID; a new draft snaps to the block grid first when aligning. */
    public String buildSummonCommand(UUID id) {
        // Rotation and UUID go into a copy, so working keeps neither.
        class_2487 nbt = working.method_10553();
        nbt.method_10566("Rotation", floats(rot[0], rot[1]));
        nbt.method_10566("UUID", new class_2495(class_4844.method_26275(id)));
        // Snapping moves pos itself and has to run before posString is read.
        if (creating && aligning()) {
            snapToBlock();
        }
        return "summon " + type.entityId() + " " + posString() + " " + nbt;
    }

    /**
     * Commands that apply the draft: a summon for a new draft, otherwise data merge for
     * changed keys, data modify for block_state and item, data remove for removed keys,
     * tag add/remove for tag changes and tp when the position or rotation changed.
     */
    public List<String> buildCommands() {
        if (creating) {
            if (aligning()) {
                snapToBlock();
            }
            // Unlike buildSummonCommand, no UUID is written into this summon.
            class_2487 nbt = working.method_10553();
            nbt.method_10566("Rotation", floats(rot[0], rot[1]));
            return List.of("summon " + type.entityId() + " " + posString() + " " + nbt);
        }
        List<String> commands = new ArrayList<>();
        class_2487 changed = new class_2487();
        Map<String, class_2520> replaced = new LinkedHashMap<>();
        for (String key : working.method_10541()) { // getKeys
            // Tags never go through data commands; the tag add/remove commands below handle them.
            if (key.equals("Tags")) {
                continue;
            }
            class_2520 now = working.method_10580(key);
            if (now == null || Objects.equals(now, original.method_10580(key))) {
                continue;
            }
            // block_state and item are set whole, since data merge would combine nested compounds
            // and keep entries that were removed in the draft.
            if (key.equals("block_state") || key.equals("item")) {
                replaced.put(key, now);
            } else {
                changed.method_10566(key, now.method_10707()); // put, copy
            }
        }
        // Merge is emitted only when some key changed.
        if (!changed.method_33133()) { // isEmpty
            commands.add("data merge entity " + uuid + " " + changed);
        }
        for (Map.Entry<String, class_2520> entry : replaced.entrySet()) {
            commands.add("data modify entity " + uuid + " " + entry.getKey() + " set value " + entry.getValue());
        }
        for (String key : original.method_10541()) {
            // Any key present in the loaded nbt but missing from working is removed.
            if (!key.equals("Tags") && !working.method_10545(key)) {
                commands.add("data remove entity " + uuid + " " + key);
            }
        }
        class_2499 originalList = original.method_68569("Tags");
        LinkedHashSet<String> before = new LinkedHashSet<>();
        for (int i = 0; i < originalList.size(); i++) {
            before.add(originalList.method_68577(i, ""));
        }
        LinkedHashSet<String> after = currentTags();
        for (String tag : before) {
            // Removals come before additions. Empty names from unreadable entries are never
            // removed.
            if (!tag.isEmpty() && !after.contains(tag)) {
                commands.add("tag " + uuid + " remove " + tag);
            }
        }
        for (String tag : after) {
            if (!before.contains(tag)) {
                commands.add("tag " + uuid + " add " + tag);
            }
        }
        // Exact comparison: any change to either array sends a tp carrying both position and
        // rotation.
        if (!Arrays.equals(pos, originalPos) || !Arrays.equals(rot, originalRot)) {
            commands.add("tp " + uuid + " " + posString() + " " + rotString());
        }
        return commands;
    }

    /** Parses a single user entered SNBT value by wrapping it in a compound. */
    public static Optional<class_2520> parseSnbt(String snbt) {
        try {
            // The value is wrapped as the value of key v, so it parses by the same rules as a
            // compound entry. A syntax error gives an empty result.
            class_2487 wrapper = class_2522.method_67315("{v:" + snbt + "}");
            return Optional.ofNullable(wrapper.method_10580("v"));
        } catch (CommandSyntaxException ignored) {
            return Optional.empty();
        }
    }
}
