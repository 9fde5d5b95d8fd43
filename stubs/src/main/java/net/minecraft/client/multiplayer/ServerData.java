// Stand-in for the server list entry of the server the client is on.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public boolean isRealm() {
        return false;
    }
}
