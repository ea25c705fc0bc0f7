/*
 * Lets the game hide the banner without touching AgentBridge directly.
 */
package com.obnorex.merge;

import com.obnorex.merge.agent.AgentBridge;

public class SdkManager {
    public static void hideBanner() {
        AgentBridge.hideBanner();
    }
}
