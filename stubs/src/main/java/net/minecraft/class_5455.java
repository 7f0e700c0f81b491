// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455): the stand-in's registries are global
// (class_7923), so this only marks the context codecs and creative tabs are given.
package net.minecraft;

public class class_5455 {
    public class_5455() {
    }
}
