// Stand-in for Minecraft's Vec3d (intermediary class_243): an immutable 3D vector with value equality.
package net.minecraft;

import java.util.Objects;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        // Minecraft's Vec3d keeps -0.0 as given, so its Double.compare equality tells (0, -0.0, 0)
        // from (0, 0, 0), but here the two are equal and hash alike.
        this.field_1352 = x + 0.0; // +0.0 turns -0.0 into 0.0
        this.field_1351 = y + 0.0;
        this.field_1350 = z + 0.0;
    }

    public class_243 method_1020(class_243 o) { return new class_243(field_1352 - o.field_1352, field_1351 - o.field_1351, field_1350 - o.field_1350); }
    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); }
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }
    public double method_1026(class_243 o) { return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350; }

    public class_243 method_1036(class_243 o) {
        return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350,
                field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    /** Unit vector; ZERO when the length is below 1.0E-4. */
    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-4 ? field_1353 : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }

    public double method_1033() { return Math.sqrt(method_1026(this)); }
    public double method_1022(class_243 o) { return Math.sqrt(method_1025(o)); }
    public double method_1025(class_243 o) { return method_1020(o).method_1026(method_1020(o)); }

    @Override public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override public int hashCode() {
        return Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
