// Stand-in for Fabric API's UseBlockCallback: listeners run in order; the first non-PASS result stops the action.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = Event.create(listeners -> (player, world, hand, hitResult) -> {
        for (UseBlockCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand, hitResult);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}
