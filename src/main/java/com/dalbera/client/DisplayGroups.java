package com.dalbera.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

/**
 * 디스플레이 엔티티 '그룹' 저장소. 엔티티 UUID 로 묶음을 기록하고
 * config 폴더의 dee_groups.txt 에 저장한다.
 *
 * 한 엔티티는 동시에 한 그룹에만 속한다 (다른 그룹에 넣으면 기존 그룹에서 빠진다).
 */
@Environment(EnvType.CLIENT)
public final class DisplayGroups {

    private DisplayGroups() {}

    /** 그룹 모델. */
    @Environment(EnvType.CLIENT)
    public static final class Group {
        public final UUID id;
        public String name;
        /**
         * Insertion order is kept and becomes the member order written to the file.
         */
        public final LinkedHashSet<UUID> members = new LinkedHashSet<>();

        Group(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Insertion order of groups is the file order. On load, earlier lines win members claimed
     * twice.
     */
    private static final Map<UUID, Group> BY_ID = new LinkedHashMap<>();
    private static final Map<UUID, Group> BY_MEMBER = new HashMap<>();
    private static boolean loaded;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("dee_groups.txt");
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // This is set before reading, so a missing or unreadable file is not retried and the store
        // starts empty.
        loaded = true;
        Path path = file();
        if (!Files.exists(path)) return;
        try {
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                // Each line holds id, TAB, name, TAB, comma-separated member UUIDs. The -1 limit
                // keeps an empty trailing field, so "id\tname\t" still has three parts.
                String[] parts = line.split("\t", -1);
                if (parts.length < 3) continue;
                try {
                    Group g = new Group(UUID.fromString(parts[0].trim()), parts[1]);
                    for (String m : parts[2].split(",")) {
                        if (!m.isBlank()) g.members.add(UUID.fromString(m.trim()));
                    }
                    if (g.members.size() < 2) continue; // 멤버가 2 미만인 그룹은 버린다
                    // For example, members a,b,c with a already claimed leaves b,c and the group
                    // is kept. Members a,b with a claimed leaves one, and the group is dropped.
                    g.members.removeIf(BY_MEMBER::containsKey); // 이미 다른 그룹에 속한 멤버는 뺀다
                    if (g.members.size() < 2) continue;
                    BY_ID.put(g.id, g);
                    for (UUID m : g.members) BY_MEMBER.put(m, g);
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void save() {
        List<String> lines = new ArrayList<>();
        for (Group g : BY_ID.values()) {
            StringBuilder sb = new StringBuilder();
            // Tabs and line breaks in the name become spaces, so each group stays one three-field
            // line.
            sb.append(g.id).append('\t').append(g.name.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ')).append('\t');
            boolean first = true;
            for (UUID m : g.members) {
                if (!first) sb.append(',');
                sb.append(m);
                first = false;
            }
            lines.add(sb.toString());
        }
        try {
            // This rewrites the whole file. Write errors are ignored and the in-memory state stays
            // as is.
            Files.write(file(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /** 그룹 하나의 스냅숏 (id, 이름, 멤버). */
    @Environment(EnvType.CLIENT)
    public record GroupData(UUID id, String name, List<UUID> members) {}

    /** 그룹의 스냅숏을 만든다. */
    public static GroupData dataOf(Group g) {
        return new GroupData(g.id, g.name, new ArrayList<>(g.members));
    }

    public static Group byId(UUID id) {
        ensureLoaded();
        return BY_ID.get(id);
    }

    /** 스냅숏으로 그룹을 되살린다. 멤버는 기존 그룹에서 먼저 분리한다. */
    public static void restore(GroupData d) {
        ensureLoaded();
        Group existing = BY_ID.remove(d.id());
        // The old copy's index entries are cleared first, so detaching below does not touch it.
        if (existing != null) for (UUID m : existing.members) BY_MEMBER.remove(m);
        for (UUID m : d.members()) removeFromGroup(m); // 다른 그룹에서 먼저 분리
        // With fewer than 2 members nothing is restored, but detaching may have changed other
        // groups, so it still saves.
        if (d.members().size() < 2) {
            save();
            return;
        }
        Group g = new Group(d.id(), d.name());
        g.members.addAll(d.members());
        BY_ID.put(g.id, g);
        for (UUID m : g.members) BY_MEMBER.put(m, g);
        save();
    }

    /** 멤버가 속한 그룹. 없으면 null. */
    public static Group groupOf(UUID member) {
        ensureLoaded();
        return BY_MEMBER.get(member);
    }

    /**
     * 주어진 UUID 가 2 개 이상이고 모두 같은 한 그룹에 속하면 그 그룹을 돌려준다.
     * 하나라도 그룹이 없거나 다른 그룹이면 null.
     */
    public static Group exactGroup(Collection<UUID> ids) {
        ensureLoaded();
        if (ids.size() < 2) return null;
        Group g = null;
        for (UUID id : ids) {
            Group of = BY_MEMBER.get(id);
            if (of == null) return null;
            if (g == null) g = of;
            else if (g != of) return null;
        }
        return g;
    }

    /** 주어진 멤버들로 새 그룹을 만든다. 서로 다른 멤버가 2 미만이면 {@code null}. */
    public static Group create(Collection<UUID> ids, String name) {
        ensureLoaded();
        LinkedHashSet<UUID> unique = new LinkedHashSet<>(ids);
        if (unique.size() < 2) return null;
        for (UUID id : unique) removeFromGroup(id); // 기존 그룹에서 분리
        Group g = new Group(UUID.randomUUID(), name);
        g.members.addAll(unique);
        BY_ID.put(g.id, g);
        for (UUID id : unique) BY_MEMBER.put(id, g);
        save();
        return g;
    }

    /** 그룹을 해체한다. */
    public static void disband(Group g) {
        ensureLoaded();
        if (g == null) return;
        for (UUID id : g.members) BY_MEMBER.remove(id);
        BY_ID.remove(g.id);
        save();
    }

    /**
     * 사라진 엔티티의 멤버십을 제거한다. 남은 멤버가 2 미만이 되면 그룹도 해체된다.
     */
    public static void forget(UUID member) {
        ensureLoaded();
        if (BY_MEMBER.containsKey(member)) {
            removeFromGroup(member);
            save();
        }
    }

    /** {@code id} 의 멤버십을 제거하고, 남은 멤버가 2 미만이면 그룹을 해체한다. 저장은 하지 않는다. */
    private static void removeFromGroup(UUID id) {
        Group g = BY_MEMBER.remove(id);
        if (g == null) return;
        g.members.remove(id);
        // For example, group {a,b} losing a leaves b alone, so b is unindexed too and the group is
        // removed.
        if (g.members.size() < 2) {
            for (UUID m : g.members) BY_MEMBER.remove(m);
            BY_ID.remove(g.id);
        }
    }

    /** 번호를 붙인 기본 그룹명. */
    public static String nextName() {
        ensureLoaded();
        // For example, with 2 groups the search starts at 3 and moves up while that name is taken.
        int n = BY_ID.size() + 1;
        // 이미 쓰인 이름이면 다음 번호로 넘어간다
        while (true) {
            String name = class_2561.method_43469("dee.group.default_name", n).getString();
            boolean used = false;
            for (Group g : BY_ID.values()) if (g.name.equals(name)) {used = true; break;}
            if (!used) return name;
            n++;
        }
    }
}
