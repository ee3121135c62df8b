package com.ixretra.unity.plugin.notify;

/**
 * One notification text. Gson serialises it into the alarm and click intents.
 */
public class MsgInfo {

    public String id;
    public String title;
    public String content;

    public MsgInfo() {
    }

    public MsgInfo(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }
}
