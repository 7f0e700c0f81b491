/*
 * Writes a groups file under Game.dir before DisplayGroups is first used, then checks what loading
 * keeps and how later changes rewrite that file. Each line holds a group uuid, a name and
 * comma-separated member uuids, separated by tabs. The second test builds groups from random uuids
 * and rereads the file after each change. It shows that a member belongs to at most one group,
 * that a group left with fewer than two members disappears, and that each surviving group is saved
 * as one line.
 */
package com.dalbera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The groups file. DisplayGroups loads once per JVM, so the file is written before anything touches it. */
class DisplayGroupsTest {
    /**
     * Group ids end in a followed by the digit and member ids end in the bare digit, so for n from
     * 1 to 9 the two ranges never collide.
     */
    private static final String G1 = g(1), G2 = g(2), G3 = g(3), G4 = g(4), G7 = g(7), G8 = g(8);

    private static String g(int n) {
        return "00000000-0000-0000-0000-0000000000a" + n;
    }

    private static String m(int n) {
        return "00000000-0000-0000-0000-00000000000" + n;
    }

    private static UUID u(String s) {
        return UUID.fromString(s);
    }

    private static Path file() {
        return Game.dir.resolve("config/dee_groups.txt");
    }

    @BeforeAll
    static void writeFile() throws Exception {
        // Game.start runs first so that Game.dir is set, and the file must exist before the first
        // DisplayGroups call loads it.
        Game.start();
        Files.createDirectories(file().getParent());
        // Lines load in order, so an earlier group keeps a shared member and later groups lose it.
        Files.write(file(), List.of(
                G1 + "\tone\t" + m(1) + "," + m(2) + "," + m(3),
                G2 + "\ttwo\t" + m(1) + "," + m(4),              // m1 claimed: one left, dropped
                G3 + "\tthree\t" + m(2) + "," + m(5) + "," + m(6), // m2 claimed: m5, m6 left, kept
                G4 + "\tfour\t" + m(7),                          // under two members
                G7 + "\tseven",                                  // two fields only
                "not-a-uuid\tbad\t" + m(8) + "," + m(9),
                G7 + "\tseven\t" + m(8) + ",zz",                 // a bad member uuid
                G8 + "\teight\t" + m(8) + "," + m(9) + ","), StandardCharsets.UTF_8);
    }

    @Test
    void loadingDropsSmallGroupsAndMembersClaimedTwice() {
        // Group one, read first, keeps all three members in file order.
        assertEquals(List.of(u(m(1)), u(m(2)), u(m(3))), List.copyOf(DisplayGroups.groupOf(u(m(1))).members));
        assertEquals("one", DisplayGroups.byId(u(G1)).name);
        // Group two loses m1 to group one and, left with only m4, is dropped entirely, so m4 has
        // no group.
        assertNull(DisplayGroups.byId(u(G2)));
        assertNull(DisplayGroups.groupOf(u(m(4))));
        assertEquals(List.of(u(m(5)), u(m(6))), List.copyOf(DisplayGroups.byId(u(G3)).members));
        assertNull(DisplayGroups.byId(u(G4)));
        assertNull(DisplayGroups.groupOf(u(m(7))));
        // Neither seven line yields a group.
        assertNull(DisplayGroups.byId(u(G7)));
        // The trailing comma on the eight line does not stop it loading.
        assertEquals(u(G8), DisplayGroups.groupOf(u(m(9))).id);
    }

    @Test
    void changesKeepOneGroupPerMemberAndSaveOneLineAGroup() throws Exception {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(), d = UUID.randomUUID();
        // Two copies of one member do not make a group, so create returns null.
        assertNull(DisplayGroups.create(List.of(a, a), "x"));
        DisplayGroups.Group first = DisplayGroups.create(List.of(a, b, c), "tab\there\nnew\rline");
        DisplayGroups.GroupData saved = DisplayGroups.dataOf(first);
        // Tabs and line breaks in the name become spaces, so the saved line keeps its three
        // tab-separated fields.
        assertTrue(lines().contains(first.id + "\ttab here new line\t" + a + "," + b + "," + c), lines().toString());

        DisplayGroups.Group second = DisplayGroups.create(List.of(b, c, d), "second");
        // Creating second takes b and c from first and leaves it only a, so first is removed from
        // memory and from the file.
        assertNull(DisplayGroups.byId(first.id), "a left alone");
        assertNull(DisplayGroups.groupOf(a));
        assertFalse(String.join("\n", lines()).contains(first.id.toString()));

        DisplayGroups.forget(d);
        assertEquals(List.of(b, c), List.copyOf(second.members));
        assertTrue(lines().contains(second.id + "\tsecond\t" + b + "," + c), lines().toString());

        // saved was taken right after first was created; restoring it reclaims b and c, which
        // leaves second with none of its members.
        DisplayGroups.restore(saved); // takes b and c back: the second group falls under two
        assertEquals(first.id, DisplayGroups.groupOf(c).id);
        assertNull(DisplayGroups.byId(second.id));
        assertFalse(String.join("\n", lines()).contains(second.id.toString()));

        DisplayGroups.forget(a);
        // Forgetting two of the three members leaves c alone, and that also removes the group.
        DisplayGroups.forget(b); // c alone: the group goes
        assertNull(DisplayGroups.groupOf(c));
        assertFalse(String.join("\n", lines()).contains(first.id.toString()));

        DisplayGroups.Group third = DisplayGroups.create(List.of(a, b), "third");
        // disband removes the group from memory and removes its line from the file.
        DisplayGroups.disband(third);
        assertNull(DisplayGroups.groupOf(a));
        assertFalse(String.join("\n", lines()).contains(third.id.toString()));
    }

    private static List<String> lines() throws Exception {
        return Files.readAllLines(file(), StandardCharsets.UTF_8);
    }
}
