/*
 * Drives the display form through the FormTest click and type helpers and reads widget lines from
 * the screen dump. It covers text, block and item fields, their input filters, red invalid
 * marking, the collapsible sections and scroll box, and the tag rows. Most tests end by clicking
 * Create and checking the summon command for the values entered. Each test resets the game and
 * deletes config/dee.properties, so auto-align starts on.
 */
package com.dalbera.client;

import static com.dalbera.client.FormTest.click;
import static com.dalbera.client.FormTest.type;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The form's fields, their filters and the scroll box. */
class FormFieldsTest {
    /**
     * An invalid value shows as this colour at the end of its field's dump line.
     */
    private static final String RED = "#FFFF5555";

    @BeforeEach
    void fresh() throws Exception {
        Game.reset();
        Files.deleteIfExists(Game.dir.resolve("config/dee.properties"));
    }

    /** Clicks Create and returns the summon command sent. */
    private static String create() {
        String out = click("\"Create\"") + Game.run("tick 2");
        // Searches the click output plus two ticks and returns the text from the summon marker up
        // to the next newline.
        int at = out.indexOf("[command] summon ");
        assertTrue(at >= 0, out);
        return out.substring(at, out.indexOf('\n', at));
    }

    private static String line(String needle) {
        String dump = Game.run("screen");
        // Returns the first dump line containing needle, or fails with the whole dump when none
        // does.
        for (String l : dump.split("\n")) if (l.contains(needle)) return l;
        throw new AssertionError("no " + needle + " in:\n" + dump);
    }

    @Test
    void textFieldsReachTheSummon() {
        Game.run("press g", "tick");
        type("#0 ", "a\\nb");
        click("\"NBT\"");
        // The plain text kept a real newline; advanced mode shows it as SNBT, escaped.
        assertTrue(Game.run("screen").contains("\"\"a\\nb\"\""));
        // In NBT mode the field takes raw SNBT: an unfinished compound is marked red and a
        // complete one is accepted.
        type("#0 ", "{text:");
        assertTrue(line("#0 ").endsWith(RED));
        type("#0 ", "{text:\"hi\",color:\"red\"}");
        assertFalse(line("#0 ").endsWith(RED));
        type("#3 ", "50");
        // The filter rejects 5x, so the line width stays 50.
        type("#3 ", "5x");
        click("\"Opacity: 255\"");
        // Clicking the opacity button changes the value, and the new value is read back from its
        // label for the summon check.
        String opacity = line("#4 ").replaceAll(".*Opacity: (\\d+).*", "$1");
        click("\"Alignment: Center\"");
        click("\"Billboard: Center\"");
        click("\"Shadow: Off\"");
        click("\"See-through: Off\"");
        click("\"Default bg: Off\"");
        // Hex fields take ARGB with or without #: 80FF0000 becomes the signed int -2130771968 and
        // 00ff00 becomes 65280.
        type("#10 ", "80FF0000");
        type("#11 ", "#00ff00");
        String summon = create();
        for (String part : new String[] {"text:{text:\"hi\",color:\"red\"}", "billboard:\"fixed\"", "line_width:50,",
                "text_opacity:" + opacity + "b", "alignment:\"left\"", "shadow:1b", "see_through:1b",
                "default_background:1b", "background:-2130771968", "glow_color_override:65280"})
            assertTrue(summon.contains(part), part + " in " + summon);
        assertFalse(opacity.equals("255"));
    }

    @Test
    void filtersRevertRejectedTextAndHexFieldsCheckLength() {
        Game.run("press g", "tick");
        // Non-hex characters are rejected outright, which leaves the field empty.
        type("#10 ", "zz");
        assertTrue(line("#10 ").contains("\"\""));
        // Six digits get an opaque FF alpha, so FF336699 is sent as -13408615.
        type("#10 ", "336699");
        // Five digits pass the filter but have the wrong length, so the field turns red and no
        // glow_color_override is sent.
        type("#11 ", "12345");
        assertTrue(line("#11 ").endsWith(RED));
        click("\"▶ Scale\"");
        type("#13 ", "2.5");
        type("#13 ", "abc");
        // Neither abc nor 1234 replaces 2.5.
        type("#13 ", "1234");
        assertTrue(line("#13 ").contains("\"2.5\""));
        Game.run("scroll 300 200 -20");
        // The field #18 refuses 123456789 and keeps 64.0, and #21 keeps -45.5 over 12345 and sends
        // it as the yaw.
        type("#18 ", "123456789");
        type("#21 ", "-45.5");
        type("#21 ", "12345");
        assertTrue(line("#18 ").contains("\"64.0\"") && line("#21 ").contains("\"-45.5\""));
        String summon = create();
        assertTrue(summon.startsWith("[command] summon minecraft:text_display 0.000000 64.000000 0.000000 "), summon);
        assertTrue(summon.contains("background:-13408615") && !summon.contains("glow_color_override"), summon);
        assertTrue(summon.contains("scale:[2.5f,1.0f,1.0f]") && summon.contains("Rotation:[-45.5f,0.0f]"), summon);
    }

    @Test
    void sectionsCollapseAndTheBoxScrollsByWheelAndBar() {
        Game.run("press g", "tick");
        // Collapsing Style leaves its header at y 156 and pulls the Scale header up to 180, 24
        // pixels below.
        click("\"▼ Style\"");
        assertTrue(line("\"▶ Style\"").contains(" 156 "));
        assertTrue(line("\"▶ Scale\"").contains(" 180 "));
        click("\"▶ Style\"");
        click("\"▶ Scale\"");
        // With both sections open, the Scale header sits at 276 and its first field shows 1.0.
        assertTrue(line("\"▼ Scale\"").contains(" 276 ") && line("#13 ").contains("\"1.0\""));
        // One wheel step down moves the content by 20 pixels, taking #0 from 132 to 112.
        Game.run("scroll 300 200 -1");
        assertTrue(line("#0 ").contains(" 112 "));
        // Dragging the bar to the bottom reaches the end, to the top the start.
        Game.run("click 500 320", "drag 500 360", "unclick 500 360");
        assertTrue(line("\"▶ Tags\"").contains(" visible active"));
        assertTrue(line("#0 ").contains(" hidden inactive"));
        Game.run("click 500 140", "drag 500 100", "unclick 500 100");
        assertTrue(line("#0 ").contains(" 132 "));
    }

    @Test
    void blockFieldsValidateWithTooltipAndAutoAlignIsKept() throws Exception {
        // The player stands at x 3.7, z -2.2, and with auto-align on the block form snaps x to
        // 3.0; z later goes out as -3.0.
        Game.run("player 3.7 64 -2.2 0 0", "press g", "tick");
        click("\"Block\"");
        assertTrue(line("#8 ").contains("\"3.0\""));
        type("#0 ", "minecraft:oak_stairs");
        type("#2 ", "facing=ea");
        // Dumping with the mouse at 300, 166 adds the hovered field's tooltip, which lists the
        // facing values and marks the unknown ea.
        String dump = Game.run("screen 300 166");
        assertTrue(line("#2 ").endsWith(RED));
        assertTrue(dump.contains("tooltip: ▶ facing: north* south west east ✗ ea"), dump);
        type("#2 ", "facing=east");
        // up is not a facing value for stairs, so the field goes red again.
        type("#2 ", "facing=up");
        assertTrue(line("#2 ").endsWith(RED));
        type("#0 ", "minecraft:nope");
        assertTrue(line("#0 ").endsWith(RED));
        // Switching auto-align off is written to the config at once, so x 5.6 stays unsnapped
        // while z keeps its -3.0.
        click("\"Auto align to grid: On\"");
        assertTrue(Files.readString(Game.dir.resolve("config/dee.properties")).contains("auto_align=false"));
        type("#8 ", "5.6");
        String summon = create();
        assertTrue(summon.startsWith("[command] summon minecraft:block_display 5.600000 64.000000 -3.000000 "), summon);
        assertTrue(summon.contains("Name:\"minecraft:oak_stairs\"") && summon.contains("facing:\"east\""), summon);
    }

    @Test
    void itemFieldsShowTheProfileRowForAPlayerHead() {
        Game.run("press g", "tick");
        click("\"Item\"");
        type("#0 ", "minecraft:nope");
        assertTrue(line("#0 ").endsWith(RED));
        type("#0 ", "minecraft:player_head");
        // Right after the id changes, #2 is still the Style header; the profile row is inserted on
        // the next tick and takes #2.
        assertTrue(line("#2 ").contains("\"▼ Style\""));
        Game.run("tick");
        // A name with a space and ! is not a valid player name, so it turns red; Steve is stored
        // as a plain string profile.
        type("#2 ", "bad name!");
        assertTrue(line("#2 ").endsWith(RED));
        type("#2 ", "Steve");
        click("\"Display context: None\"");
        String summon = create();
        assertTrue(summon.contains("item:{id:\"minecraft:player_head\",count:1,components:{\"minecraft:profile\":\"Steve\"}}"), summon);
        assertTrue(summon.contains("item_display:\"thirdperson_lefthand\""), summon);
        Game.run("press g", "tick");
        click("\"Item\"");
        type("#0 ", "player_head");
        Game.run("tick");
        // Text starting with { is stored as a profile compound instead.
        type("#2 ", "{name:\"Alex\"}");
        assertTrue(create().contains("components:{\"minecraft:profile\":{name:\"Alex\"}}"));
    }

    @Test
    void tagRowsAddEditRemoveAndApplyAsTagCommands() {
        // Opens the form on a block display with tags a and b and keeps its uuid for the expected
        // commands.
        String uuid = Game.uuid(FormTest.openAimed(FormTest.BLOCK
            + "{block_state:{Name:\"minecraft:stone\"},Tags:[\"a\",\"b\"]}"));
        Game.run("scroll 300 200 -20");
        click("\"+\"");
        // The new row is built on the next tick and takes the focus, so typing reaches it.
        Game.run("tick", "type c!", "type c.d");
        assertTrue(line("#20 ").contains("\"c.d\""));
        // Clicking #17 drops tag a, as the Apply output shows.
        click("#17 ");
        String out = click("\"Apply\"") + Game.run("tick");
        assertTrue(out.contains("[command] tag " + uuid + " remove a\n[command] tag " + uuid + " add c.d\n"), out);
        // Only tag commands are sent, since no data changed.
        assertFalse(out.contains("data "), out);
    }
}
