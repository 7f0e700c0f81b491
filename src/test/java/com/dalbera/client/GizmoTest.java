/*
 * Drives the gizmo editor through Game.run action lines and checks the printed output: G starts
 * it, attack and Ctrl+attack select, use opens the edit form with its parts panel, and Escape,
 * creative off or leaving the world end it. Every test begins from Game.reset, so the player
 * stands at 0 64 0 in creative, looking along +Z, with no displays and no open screen. Key and
 * mouse actions are followed by a tick so the game handles them before the next check, and all
 * results are substring matches on what each run call printed.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Entering, selecting in and leaving the gizmo, and the form's parts panel. */
class GizmoTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    /**
     * Holds and releases a key or mouse button with a tick after each step, and returns what both
     * ticks printed.
     */
    private static String click(String button) {
        return Game.run("hold " + button, "tick", "release " + button, "tick");
    }

    /** Text displays A at x -1 and B at x 1, three blocks ahead; the gizmo on A, the player aiming at B. */
    private static String[] twoAndGizmoOnA() {
        String a = Game.uuid(Game.run("spawn text -1 65.6 3 {text:\"A\"}"));
        String b = Game.uuid(Game.run("spawn text 1 65.6 3 {text:\"B\"}"));
        // At x -1 the crosshair is on A when G starts the gizmo and hotbar slot 1 picks Move mode.
        // Moving to x 1 then aims at B without selecting it.
        Game.run("player -1 64 0 0 0", "press g", "tick", "hold 1", "tick", "release 1", "player 1 64 0 0 0", "tick");
        return new String[] {a, b};
    }

    @Test
    void editorModeSummonsUnderAFreshUuidAndWaitsForThatEntity() {
        // With yaw 180 the player faces away from every display, so G brings up a screen, and the
        // click at 360 340 is what turns the editor on and closes it.
        Game.run("player 0 64 0 180 0", "press g", "tick");
        String out = Game.run("click 360 340", "tick");
        assertTrue(out.contains("[chat] Gizmo editor on") && out.contains("[screen] none"), out);
        // Captures the UUID int-array tag of the summon, so the next spawn can deliver an entity
        // with exactly that UUID.
        Matcher m = Pattern.compile("\\[command] summon minecraft:text_display .*(UUID:\\[I;-?\\d+,-?\\d+,-?\\d+,-?\\d+])").matcher(out);
        assertTrue(m.find(), out);
        // The stand-in server runs no commands: the summoned entity arrives as the game would deliver it.
        String uuid = Game.uuid(Game.run("spawn text 0 64 0 {text:\"New\"," + m.group(1) + "}"));
        // The kill names the uuid reported by the spawn, which shows the editor picked up the
        // entity it had summoned.
        String del = Game.run("tick", "hold delete", "tick", "release delete", "tick");
        assertTrue(del.contains("[chat] Deleted 1 display(s)") && del.contains("[command] kill " + uuid), del);
    }

    @Test
    void attackSelectsCtrlAttackTogglesUseOpensAndTheHudFollows() {
        twoAndGizmoOnA();
        String hover = Game.run("hud");
        assertTrue(hover.contains("Gizmo: Move") && hover.contains("Left Button select  G / Right Button edit")
                && hover.contains("H: more help"), hover);
        click("mouse1");
        assertFalse(Game.run("hud").contains("Left Button select  G"), "B selected: no hover line");

        // With left Ctrl held, attacking A adds it to B for two parts; a second attack removes it
        // again, leaving only B, so the count line disappears.
        Game.run("player -1 64 0 0 0", "hold lctrl");
        click("mouse1");
        assertTrue(Game.run("hud").contains("2 parts selected"));
        click("mouse1");
        Game.run("release lctrl", "tick");
        assertFalse(Game.run("hud").contains("parts selected"));

        // H switches the HUD to the longer help, which lists the undo shortcut.
        assertTrue(Game.run("hold h", "tick", "release h", "hud").contains("Ctrl+Z undo"));
        String form = Game.run("player 1 64 0 0 0", "tick", "hold mouse2", "tick", "release mouse2", "screen");
        assertTrue(form.contains("[screen] DisplayEditScreen Edit Text Display") && form.contains("textfield 210 132 246 20 visible active \"B\""), form);
    }

    @Test
    void partsPanelListsSwitchesWithPendingEditsAndGroups() throws Exception {
        String[] ab = twoAndGizmoOnA();
        // Ctrl+attack on B joins it to A, so the form that use opens lists both parts.
        Game.run("hold lctrl", "hold mouse1", "tick", "release mouse1", "release lctrl", "tick");
        String form = Game.run("hold mouse2", "tick", "release mouse2", "screen");
        assertTrue(form.contains("button 508 38 128 18 visible active \"1. A\"") && form.contains("\"2. B\"")
                && form.contains("Parts (2)") && form.contains("\"Group\""), form);

        // 570 44 falls inside the "1. A" button at x 508..636, y 38..56; switching parts sends B's
        // typed text as a merge and loads A into the field.
        String sw = Game.run("click 160 138", "type Changed", "click 570 44", "tick 2", "screen");
        assertTrue(sw.contains("[command] data merge entity " + ab[1] + " {text:\"Changed\"}"), sw);
        assertTrue(sw.contains("visible active \"A\""), sw);

        String grouped = Game.run("click 570 340", "screen");
        assertTrue(grouped.contains("\"Ungroup\""), grouped);
        // Grouping writes both uuids to config/dee_groups.txt in the game folder.
        String saved = Files.readString(Game.dir.resolve("config/dee_groups.txt"));
        assertTrue(saved.contains(ab[0]) && saved.contains(ab[1]), saved);
        // The same spot now holds Ungroup, so this click undoes the grouping.
        Game.run("click 570 340");
    }

    @Test
    void partsPanelPagesPastThirteenParts() {
        // Places 14 displays from x -4 to 1.2 in steps of 0.4, six blocks ahead, then Ctrl+A
        // selects all.
        for (int i = 0; i < 14; i++) Game.run("spawn text " + (i * 0.4 - 4) + " 65.6 6 {text:\"P" + i + "\"}");
        Game.run("player -4 64 0 0 0", "press g", "tick", "hold lctrl", "hold a", "tick", "release a", "release lctrl", "tick");
        String page1 = Game.run("hold mouse2", "tick", "release mouse2", "screen");
        assertTrue(page1.contains("\"13. P12\"") && !page1.contains("14. ") && page1.contains("\">\""), page1);
        // 620 320 is the ">" button: page two starts at the fourteenth part and no longer shows
        // the first.
        String page2 = Game.run("click 620 320", "screen");
        assertTrue(page2.contains("\"14. P13\"") && !page2.contains("\"1. P0\""), page2);
    }

    @Test
    void pauseMenuCreativeOffAndWorldLeaveEndTheGizmo() {
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}", "press g", "tick");
        String pause = Game.run("press escape", "tick");
        assertTrue(pause.contains("[chat] Gizmo editor off") && pause.contains("[screen] none"), pause);
        assertTrue(Game.run("hud").isBlank());

        Game.run("press g", "tick", "creative off", "tick");
        assertTrue(Game.run("hud").isBlank());

        Game.run("creative on", "press g", "tick", "hold delete", "tick", "release delete", "tick");
        // Game.reset leaves the world for a tick, which drops the history, so the delete made just
        // before cannot be undone.
        Game.reset();
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}", "press g", "tick");
        String undo = Game.run("hold lctrl", "hold z", "tick", "release z", "release lctrl", "tick");
        assertTrue(undo.contains("[chat] Nothing to undo"), undo);
    }

    @Test
    void worldUseIsBlockedOnlyWhileTheGizmoRuns() {
        // Facing away at yaw 180, use hits nothing the gizmo wants and is reported as blocked;
        // after Escape it goes through.
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}", "press g", "tick", "player 0 64 0 180 0");
        assertTrue(Game.run("hold mouse2", "tick", "release mouse2", "tick").contains("[blocked] use"));
        Game.run("press escape", "tick");
        assertFalse(Game.run("hold mouse2", "tick", "release mouse2", "tick").contains("[blocked]"));
    }
}
