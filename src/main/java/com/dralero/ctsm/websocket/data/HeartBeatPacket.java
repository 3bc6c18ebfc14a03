/*
 * Builds the heartbeat request sent over the websocket: a BaseRequestMessage with command "100"
 * whose payload carries only a version string, signed and timestamped when the base constructor
 * runs.
 */
package com.dralero.ctsm.websocket.data;

import com.dralero.ctsm.websocket.message.BaseRequestMessage;

import java.util.UUID;

/**
 * 心跳包
 */
public class HeartBeatPacket extends BaseRequestMessage<HeartBeatPacket.Data> {

    public HeartBeatPacket(String courierId) {
        super(courierId, "100");
    }

    /**
     * Returns a REQUEST-type packet with a fresh 32-character wid (a 36-character UUID minus its
     * four dashes) and payload version "1".
     */
    public static HeartBeatPacket createHeartBeat(String courierId, String cabinetId) {
        HeartBeatPacket packet = new HeartBeatPacket(courierId);
        packet.setType(Type.REQUEST);
        packet.setWid(UUID.randomUUID().toString().replace("-", ""));
        Data data = new Data();
        data.setVersion("1");
        packet.setData(data);
        return packet;
    }

    public static class Data{
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }


}
