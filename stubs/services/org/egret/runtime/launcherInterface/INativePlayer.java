// Stand-in for the Egret player interface (org.egret.runtime.launcherInterface.INativePlayer).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
