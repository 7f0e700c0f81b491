// Stand-in for Fabric API's UseItemCallback: listeners run in order; the first non-PASS result stops the action.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = Event.create(listeners -> (player, world, hand) -> {
        for (UseItemCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand);
}
