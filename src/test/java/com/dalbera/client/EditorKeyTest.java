/*
 * Tests the two ways into the editor, a sneaking right-click and the g key, and how g picks among
 * displays on the view ray. Each case spawns displays and places the player with Game.run
 * commands. It then searches the returned output for [chat], [actionbar], [screen] and [command]
 * lines.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The two ways into the editor, and the pick (reach, behind the eye, best-centred). */
class EditorKeyTest {

    @BeforeEach
    void fresh() {
        Game.reset();
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences even when part ends the text.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void sneakUseOpensTheFormWithServerTagsOrHintsWhenNothingIsAimed() {
        Game.run("spawn text 0 65.2 3 {text:\"Hello\",Tags:[\"demo\"]}", "sneak on", "player 0 64 0 180 0");
        // Facing yaw 180 looks away from the display at z 3, so only the action-bar hint appears
        // and no screen opens.
        String hint = Game.run("hold mouse2", "tick 20", "release mouse2");
        assertTrue(hint.contains("[actionbar] No display entity in sight"), hint);
        assertFalse(hint.contains("[screen]"), hint);

        String open = Game.run("player 0 64 0 0 0", "hold mouse2", "tick", "release mouse2", "screen");
        assertTrue(open.contains("[screen] DisplayEditScreen Edit Text Display"), open);
        // The client copy has no Tags; the form shows the server's.
        assertTrue(open.contains("\"Hello\"") && open.contains("\"demo\""), open);
    }

    @Test
    void editorKeyStartsTheGizmoOnTheAimedDisplayOrOpensANewFormOrRefusesOutsideCreative() {
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}");
        String gizmo = Game.run("press g", "tick", "hud");
        assertTrue(gizmo.contains("[chat] Gizmo editor on") && gizmo.contains("Gizmo: Move"), gizmo);

        Game.reset();
        String form = Game.run("player 0 64 0 0 0", "press g", "tick", "screen");
        assertTrue(form.contains("[screen] DisplayEditScreen New Text Display"), form);
        // With nothing aimed, the new form's position fields start at the player's x 0 and y 64.
        assertTrue(form.contains("\"0.0\"") && form.contains("\"64.0\""), form); // at the feet

        Game.reset();
        Game.run("spawn text 0 65.5 3 {text:\"Hi\"}");
        // Outside creative, each of the two presses is refused separately, so there are two
        // messages and neither a gizmo nor a form.
        String refused = Game.run("creative off", "press g", "press g", "tick", "hud");
        assertEquals(2, count(refused, "[chat] The display editor works in creative mode only"), refused);
        assertFalse(refused.contains("Gizmo") || refused.contains("[screen]"), refused);
    }

    /** Presses G and answers whether the gizmo came on (a display was picked). */
    private static boolean picks(String spawn) {
        Game.reset();
        Game.run(spawn);
        // A pick shows as the gizmo turning on.
        String out = Game.run("press g", "tick");
        return out.contains("[chat] Gizmo editor on");
    }

    @Test
    void pickReachesEightBlocksAheadOnly() {
        // "Hi" is about 0.34 blocks half-wide with the margin, so its reach ends near 8.34.
        assertTrue(picks("spawn text 0 65.5 8.2 {text:\"Hi\"}"));
        // At z 9 the display is beyond reach, at z -3 it is behind the eye, and at y 67 it is off
        // the ray.
        assertFalse(picks("spawn text 0 65.5 9 {text:\"Hi\"}"));
        assertFalse(picks("spawn text 0 65.5 -3 {text:\"Hi\"}"));
        assertFalse(picks("spawn text 0 67 3 {text:\"Hi\"}"));
    }

    @Test
    void ofTwoDisplaysOnTheRayTheBetterCentredWins() {
        String near = Game.run("spawn text 0.2 65.5 3 {text:\"Near\"}");
        String far = Game.run("spawn text 0 65.5 5 {text:\"Far\"}");
        // Holding delete kills the picked display; Far, dead centre, beats Near, which is closer
        // but 0.2 off-axis.
        String out = Game.run("press g", "tick", "hold delete", "tick", "release delete", "tick");
        assertTrue(out.contains("[command] kill " + Game.uuid(far)), out);
        assertFalse(out.contains(Game.uuid(near)), out);
    }
}
