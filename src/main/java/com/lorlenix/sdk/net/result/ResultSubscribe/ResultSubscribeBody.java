/*
 * Feeds WyMqttService.connect: server becomes the MqttClient URI, a null client_id falls back to a
 * generated id, a present username switches on credentials, and topics is subscribed as one array.
 */
package com.lorlenix.sdk.net.result.ResultSubscribe;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

import java.util.List;

/** Push settings: broker URI (tcp://host:port), credentials and the user's topics. */
public class ResultSubscribeBody extends ResultPublicBody {
    private String server, client_id, username, password;
    /**
     * Read with toArray right after the broker connection is made, so a successful reply must
     * include it.
     */
    private List<String> topics;

    public String getServer() { return server; }
    public String getClient_id() { return client_id; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public List<String> getTopics() { return topics; }
}
