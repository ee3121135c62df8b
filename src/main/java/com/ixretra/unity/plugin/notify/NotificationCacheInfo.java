package com.ixretra.unity.plugin.notify;

/**
 * One cached alarm, stored by NotificationCache as an entry of a JSON array.
 */
public class NotificationCacheInfo {

    public int type;
    public int id;
    public String key;
    public int hour;
    public int minute;
}
