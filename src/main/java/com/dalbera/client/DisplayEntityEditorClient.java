/*
 * Client-only entry point whose initializer does no work.
 */
package com.dalbera.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 클라이언트 측 진입점.
 */
@Environment(EnvType.CLIENT)
public class DisplayEntityEditorClient implements ClientModInitializer {

    /**
     * Empty because the packet types are registered in the common initializer, not on the client.
     */
    @Override
    public void onInitializeClient() {}
}
