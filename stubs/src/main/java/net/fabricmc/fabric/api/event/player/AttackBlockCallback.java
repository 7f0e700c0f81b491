// Stand-in for Fabric API's AttackBlockCallback: listeners run in order; the first non-PASS result stops the action.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

@FunctionalInterface
public interface AttackBlockCallback {
    Event<AttackBlockCallback> EVENT = Event.create(listeners -> (player, world, hand, pos, direction) -> {
        for (AttackBlockCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand, pos, direction);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 direction);
}
