/*
 * Holds one alarm: an id, an hour and minute, and five type flags, all public and set once by the
 * constructor; FCMService serialises it with Gson into a broadcast extra.
 */
package com.ixretra.unity.plugin.notify;

public class AlarmInfo {

    public int id;

    public int hour;
    public int minute;

    public boolean isDaily;
    public boolean isBattle;
    public boolean isGift;

    public boolean isCooperation;
    public boolean isSolo;

    public AlarmInfo(int id,
                     int hour,
                     int minute,
                     boolean isDaily,
                     boolean isBattle,
                     boolean isGift,
                     boolean isCooperation,
                     boolean isSolo) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;

        this.isDaily = isDaily;
        this.isBattle = isBattle;
        this.isGift = isGift;

        this.isCooperation = isCooperation;
        this.isSolo = isSolo;
    }
}
